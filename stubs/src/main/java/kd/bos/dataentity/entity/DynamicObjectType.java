// Stand-in for the platform's DynamicObjectType: an entity's properties, here the combo fields declared in the data file.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.DataStore;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;

public class DynamicObjectType {

    private final Map<String, IDataEntityProperty> properties = new HashMap<>();

    @SuppressWarnings("unchecked")
    public DynamicObjectType(String entity) {
        // Only combo fields from the data file become properties, whereas the platform's type
        // holds every property of the entity.
        Object combos = DataStore.map("combos").get(entity);
        if (combos instanceof Map) {
            for (Map.Entry<String, Object> field : ((Map<String, Object>) combos).entrySet()) {
                List<ValueMapItem> items = new ArrayList<>();
                for (Map<String, Object> item : (List<Map<String, Object>>) field.getValue()) {
                    items.add(new ValueMapItem(String.valueOf(item.get("value")), new LocaleString(String.valueOf(item.get("name")))));
                }
                properties.put(field.getKey(), new ComboProp(items));
            }
        }
    }

    public Map<String, IDataEntityProperty> getProperties() {
        return properties;
    }
}
