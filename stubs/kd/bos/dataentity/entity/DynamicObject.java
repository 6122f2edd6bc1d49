package kd.bos.dataentity.entity;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the host platform's entity row: named values, where a reference holds the
 * referenced row and a dotted name such as {@code depemp.id} reads through it.
 */
public class DynamicObject {

    private final Map<String, Object> values = Maps.newLinkedHashMap();

    /**
     * Reads a value; a dotted name reads through the referenced rows, null where a link is missing.
     */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(name);
        }
        DynamicObject reference = (DynamicObject)values.get(name.substring(0, dot));
        return reference == null ? null : reference.get(name.substring(dot + 1));
    }

    /**
     * Sets a value.
     */
    public void set(String name, Object value) {
        values.put(name, value);
    }

    /**
     * The value as text, null when there is none.
     */
    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    /**
     * The value as a long, 0 when there is none.
     */
    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number)value).longValue();
    }

    /**
     * True for Boolean true.
     */
    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    /**
     * The value as a date.
     */
    public Date getDate(String name) {
        return (Date)get(name);
    }

    /**
     * The referenced row.
     */
    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject)get(name);
    }

    /**
     * A copy of this row that shares the referenced rows, as the store hands out.
     */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject();
        copy.values.putAll(values);
        return copy;
    }

    /**
     * The values, a referenced row shown by its id.
     */
    @Override
    public String toString() {
        return Maps.transformValues(values, v -> v instanceof DynamicObject ? ((DynamicObject)v).get("id") : v)
            .toString();
    }
}
