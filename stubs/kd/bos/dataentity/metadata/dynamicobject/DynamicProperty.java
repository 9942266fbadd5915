// Stand-in for the platform's DynamicProperty: a named property whose value a DynamicObject keeps.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;

    public DynamicProperty(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setValueFast(DynamicObject obj, Object value) {
        obj.set(name, value);
    }
}
