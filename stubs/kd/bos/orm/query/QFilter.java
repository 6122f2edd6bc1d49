package kd.bos.orm.query;

import com.google.common.collect.Lists;

import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's query filter: property, compare ("=", "in", "&lt;=", "&gt;=")
 * and value, joined by and. The in-memory store evaluates it on each row.
 */
public class QFilter {

    private final String property;
    private final String compare;
    private final Object value;
    private final List<QFilter> andFilters = Lists.newArrayList();

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
    }

    /**
     * Adds a filter that must hold too.
     */
    public QFilter and(QFilter filter) {
        andFilters.add(filter);
        return this;
    }

    /**
     * Evaluates the filter on a row: a referenced row compares by its id, a Boolean as "1"/"0", a
     * Character as a String and a date by its day.
     */
    public boolean matches(DynamicObject row) {
        Object actual = comparable(row.get(property));
        boolean hit;
        switch (compare) {
            case "=":
                hit = Objects.equals(actual, comparable(value));
                break;
            case "in":
                hit = ((Collection<?>)value).stream().anyMatch(v -> Objects.equals(actual, comparable(v)));
                break;
            case "<=":
                hit = actual != null && ((Comparable<Object>)actual).compareTo(comparable(value)) <= 0;
                break;
            case ">=":
                hit = actual != null && ((Comparable<Object>)actual).compareTo(comparable(value)) >= 0;
                break;
            default:
                throw new IllegalArgumentException("unsupported compare: " + compare);
        }
        return hit && andFilters.stream().allMatch(filter -> filter.matches(row));
    }

    private static Object comparable(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject)value).get("id");
        }
        if (value instanceof Boolean) {
            return (Boolean)value ? "1" : "0";
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Date) {
            return ((Date)value).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        }
        return value;
    }
}
