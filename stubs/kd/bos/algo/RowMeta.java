// Stand-in for the platform's RowMeta: the fields of a row; names are found ignoring case.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class RowMeta {
    private final Field[] fields;

    public RowMeta(Field[] fields) {
        this.fields = fields;
    }

    public int getFieldCount() {
        return fields.length;
    }

    public Field getField(int index) {
        return fields[index];
    }

    public String getFieldName(int index) {
        return fields[index].getName();
    }

    public List<DataType> getTypes() {
        List<DataType> types = new ArrayList<>();
        for (Field field : fields) {
            types.add(field.getDataType());
        }
        return types;
    }

    public int getFieldIndex(String name) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No field " + name);
    }
}
