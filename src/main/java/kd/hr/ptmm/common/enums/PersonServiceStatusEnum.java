package kd.hr.ptmm.common.enums;

/**
 * 人员在岗状态: the servicestate codes of project members, team members and their roles.
 */
public enum PersonServiceStatusEnum {
    /** Not yet joined. */
    PENDING("A"),
    /** Serving. */
    SERVING("B"),
    /** Has left. */
    LEFT("C");

    private final String code;

    PersonServiceStatusEnum(String code) {
        this.code = code;
    }

    /**
     * The servicestate code.
     */
    public String getCode() {
        return code;
    }
}
