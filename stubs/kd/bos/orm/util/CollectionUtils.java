package kd.bos.orm.util;

import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the host platform's collection helpers.
 */
public class CollectionUtils {

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True for null or an empty map.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
