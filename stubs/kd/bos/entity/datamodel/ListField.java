// Stand-in for the platform's ListField: a list field by its key.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class ListField {
    private final String key;

    public ListField(String key) {
        this.key = key;
    }

    public String getListFieldKey() {
        return key;
    }

    public String getFieldName() {
        return key;
    }

    public int getSummary() {
        return 0;
    }

    public IDataEntityProperty getSrcFieldProp() {
        return null;
    }
}
