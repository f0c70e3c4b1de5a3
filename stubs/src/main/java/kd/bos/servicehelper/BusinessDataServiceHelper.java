// Stand-in for the platform's BusinessDataServiceHelper: loads whole records from the in-memory data store.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /**
     * The selects argument is ignored in this stub, so every record comes back with all its stored
     * fields, where the platform loads only the listed properties.
     */
    public static DynamicObject[] load(String entity, String selects, QFilter[] filters, String orderBy) {
        List<Map<String, Object>> records = DataStore.records(entity, filters, orderBy);
        DynamicObject[] objects = new DynamicObject[records.size()];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = new DynamicObject(entity, records.get(i));
        }
        return objects;
    }

    public static DynamicObject loadSingle(String entity, String selects, QFilter[] filters) {
        DynamicObject[] objects = load(entity, selects, filters, null);
        return objects.length == 0 ? null : objects[0];
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity, new LinkedHashMap<>());
    }
}
