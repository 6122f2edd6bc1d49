package kd.hr.hbp.common.util;

import java.time.ZoneId;
import java.util.Date;

/**
 * Stand-in for the host platform's date helpers.
 */
public class HRDateTimeUtils {

    /**
     * The given day at 00:00, in the JVM's time zone.
     */
    public static Date dateFormatDate(Date date) {
        ZoneId zone = ZoneId.systemDefault();
        return Date.from(date.toInstant().atZone(zone).toLocalDate().atStartOfDay(zone).toInstant());
    }
}
