// Stand-in for the platform's BasedataProp: a reference property whose column holds the id.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends DynamicProperty {
    public BasedataProp(String name) {
        super(name);
    }

    public IDataEntityProperty getRefIdProp() {
        return new DynamicProperty(getName() + "_id");
    }
}
