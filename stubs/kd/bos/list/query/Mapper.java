// Stand-in for the platform's Mapper: a row field's index and the property it fills.
package kd.bos.list.query;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class Mapper {
    public int index;
    public IDataEntityProperty property;
}
