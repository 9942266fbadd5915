// Stand-in for the platform's DynamicSimpleProperty.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty extends DynamicProperty {
    /**
     * This stub drops the type and default value, whereas the platform's property keeps them.
     */
    public DynamicSimpleProperty(String name, Class<?> type, Object defaultValue) {
        super(name);
    }
}
