// Stand-in for the platform's DynamicObject: a record or query row over a map of values.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonValue;

import host.DataStore;
import kd.bos.algo.Row;
import kd.scm.common.util.DateUtil;

public class DynamicObject implements Row {

    private final String entity;
    private final Map<String, Object> values;

    public DynamicObject(String entity, Map<String, Object> values) {
        this.entity = entity;
        this.values = values;
    }

    /**
     * The raw value; a nested record comes back as a DynamicObject, an entry list as a collection.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object get(String key) {
        Object value = DataStore.walk(values, key);
        if (value instanceof Map) {
            return new DynamicObject(null, (Map<String, Object>) value);
        }
        return value instanceof List ? collection(value) : value;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public String getString(String key) {
        Object value = DataStore.value(values, key);
        return value == null ? null : value.toString();
    }

    @Override
    public long getLong(String key) {
        Object value = DataStore.value(values, key);
        return value == null ? 0L : Long.parseLong(value.toString());
    }

    public int getInt(String key) {
        return (int) getLong(key);
    }

    public boolean getBoolean(String key) {
        Object value = DataStore.value(values, key);
        return value != null && ("true".equals(value.toString()) || "1".equals(value.toString()));
    }

    public Date getDate(String key) {
        String value = getString(key);
        return value == null ? null : DateUtil.string2date(value, null);
    }

    public ILocaleString getLocaleString(String key) {
        String value = getString(key);
        return value == null ? null : new LocaleString(value);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return collection(DataStore.walk(values, key));
    }

    @SuppressWarnings("unchecked")
    private static DynamicObjectCollection collection(Object value) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        if (value instanceof List) {
            for (Object row : (List<Object>) value) {
                collection.add(new DynamicObject(null, (Map<String, Object>) row));
            }
        }
        return collection;
    }

    /**
     * A new type is built from the data file on each call, and a row from a nested map or entry
     * list has no entity, so its type has no properties, unlike platform entry rows.
     */
    public DynamicObjectType getDynamicObjectType() {
        return new DynamicObjectType(entity);
    }

    /**
     * The values as they are held; this is also the object's JSON form.
     */
    @JsonValue
    public Map<String, Object> values() {
        return values;
    }
}
