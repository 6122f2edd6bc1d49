package kd.hr.ptmm.common.util;

import java.util.Map;
import java.util.Objects;

/**
 * Map工具类
 */
public class MapUtils {

    /**
     * True when the two maps are equal, or both null.
     */
    public static boolean mapCompare(Map<String, Object> map1, Map<String, Object> map2) {
        return Objects.equals(map1, map2);
    }
}
