package kd.hr.ptmm.common.util;

import java.util.Date;

/**
 * 日期工具类
 */
public class PtmmDateUtils {

    /**
     * The current time.
     */
    public static Date now() {
        return new Date();
    }
}
