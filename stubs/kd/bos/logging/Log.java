package kd.bos.logging;

import org.slf4j.Logger;

/**
 * Stand-in for the host platform's log: hands on to slf4j, with its {} placeholders.
 */
public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    /**
     * Logs at info level.
     */
    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    /**
     * Logs at warn level.
     */
    public void warn(String format, Object... args) {
        logger.warn(format, args);
    }

    /**
     * Logs at error level; a Throwable as the last argument is logged with its stack trace.
     */
    public void error(String format, Object... args) {
        logger.error(format, args);
    }

    /**
     * Logs a Throwable at error level.
     */
    public void error(Throwable throwable) {
        logger.error(String.valueOf(throwable.getMessage()), throwable);
    }
}
