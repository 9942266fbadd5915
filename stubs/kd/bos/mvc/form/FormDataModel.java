// Stand-in for the platform's data model: the form's field values; a change reaches the form's plugins.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.IDataModelChangeListener;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class FormDataModel implements IDataModel {
    private final FormView view;
    private final Map<String, Object> values = new HashMap<>();

    public FormDataModel(FormView view, Iterable<String> fields) {
        this.view = view;
        fields.forEach(field -> values.put(field, null));
    }

    private String field(String key) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("No field " + key);
        }
        return key;
    }

    @Override
    public Object getValue(String key) {
        return values.get(field(key));
    }

    @Override
    public void setValue(String key, Object value) {
        values.put(field(key), value);
        PropertyChangedArgs args = new PropertyChangedArgs(new DynamicProperty(key));
        view.getPlugins(IDataModelChangeListener.class).forEach(listener -> listener.propertyChanged(args));
    }

    /** The stand-in has no prompt for unsaved data. */
    @Override
    public void setDataChanged(boolean changed) {
    }
}
