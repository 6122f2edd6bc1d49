package kd.hr.hbp.business.servicehelper;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's entity store: rows kept in memory per entity name, by id.
 */
public class HRBaseServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> STORE = Maps.newConcurrentMap();

    private final Map<Long, DynamicObject> rows;

    public HRBaseServiceHelper(String entityName) {
        rows = STORE.computeIfAbsent(entityName, name -> Maps.newConcurrentMap());
    }

    /**
     * Copies of the rows that match every filter, whole rows whatever the select fields.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return rows.values().stream()
            .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.matches(row)))
            .map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }

    /**
     * Stores the rows by their id, replacing a stored row with the same id.
     */
    public void save(DynamicObject[] dynamicObjects) {
        for (DynamicObject dynamicObject : dynamicObjects) {
            rows.put(dynamicObject.getLong("id"), dynamicObject.copy());
        }
    }
}
