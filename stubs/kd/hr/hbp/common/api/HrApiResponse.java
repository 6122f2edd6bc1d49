package kd.hr.hbp.common.api;

/**
 * Stand-in for the host platform's API response, as the haos app answers.
 */
public class HrApiResponse<T> {

    private final T data;

    public HrApiResponse(T data) {
        this.data = data;
    }

    /**
     * The answered data.
     */
    public T getData() {
        return data;
    }
}
