// Stand-in for the platform's DynamicObject: values kept by property name; "a.b" values read as a reference "a".
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        DynamicObject ref = new DynamicObject(new DynamicObjectType(name));
        values.forEach((key, value) -> {
            if (key.startsWith(name + ".")) {
                ref.set(key.substring(name.length() + 1), value);
            }
        });
        return ref.values.isEmpty() ? null : ref;
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }
}
