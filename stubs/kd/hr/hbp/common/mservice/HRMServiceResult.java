package kd.hr.hbp.common.mservice;

/**
 * Stand-in for the host platform's micro service result.
 */
public class HRMServiceResult {

    private final boolean success;
    private final String message;

    private HRMServiceResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * A successful result.
     */
    public static HRMServiceResult success() {
        return new HRMServiceResult(true, null);
    }

    /**
     * A failed result with its message.
     */
    public static HRMServiceResult fail(String message) {
        return new HRMServiceResult(false, message);
    }

    /**
     * Whether the call succeeded.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * The failure message, null on success.
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return success ? "success" : "fail: " + message;
    }
}
