// Stand-in for the platform's form data model: the record bound to the form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public class IDataModel {

    private final DynamicObject dataEntity;

    public IDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
