// Stand-in for the platform's form view: opens a form from the app's metadata with its model, controls
// and plugins, fires their events, and keeps what the page shows for the host part to read.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

public class FormView implements IFormView {
    private static final Map<String, FormView> VIEWS = new ConcurrentHashMap<>();
    private static FormView current;

    protected final String id;
    protected final JSONObject meta;
    private final FormShowParameter parameter;
    private final FormView parent;
    private final String pageId;
    private final FormDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private boolean closed;

    protected FormView(String id, JSONObject meta, FormShowParameter parameter, FormView parent) {
        this.id = id;
        this.meta = meta;
        this.parameter = parameter;
        this.parent = parent;
        this.pageId = parameter.getPageId() != null ? parameter.getPageId() : id + ID.genLongId();
        this.model = new FormDataModel(this, names("fields"));
        JSONObject controlTypes = meta.getJSONObject("controls");
        if (controlTypes != null) {
            controlTypes.forEach((key, type) -> addControl("BillList".equals(type) ? new BillList(key, this, meta.getString("billlist"))
                    : "FieldEdit".equals(type) ? new FieldEdit(key, this) : "Label".equals(type) ? new Label(key, this) : new Control(key, this)));
        }
        for (String plugin : names("plugins")) {
            try {
                AbstractFormPlugin instance = (AbstractFormPlugin) Class.forName(plugin).getDeclaredConstructor().newInstance();
                instance.setView(this);
                plugins.add(instance);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plugin " + plugin, e);
            }
        }
    }

    /** Host entry: opens a form by its id (a list by its bill form id) as the first page. */
    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null);
    }

    private static FormView open(FormShowParameter parameter, FormView parent) {
        String id = parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
        JSONObject meta = EntityMetadataCache.getFormMeta(id);
        if (parent != null) {
            parameter.setParentPageId(parent.getPageId());
        }
        FormView view = meta.getBooleanValue("list") ? new ListView(id, meta, parameter, parent) : new FormView(id, meta, parameter, parent);
        VIEWS.put(view.getPageId(), view);
        current = view;
        EventObject e = new EventObject(view);
        view.plugins.forEach(plugin -> plugin.registerListener(e));
        view.plugins.forEach(AbstractFormPlugin::initialize);
        view.afterInitialize();
        view.plugins.forEach(plugin -> plugin.afterCreateNewData(e));
        view.plugins.forEach(plugin -> plugin.afterBindData(e));
        view.controls.values().stream().filter(BillList.class::isInstance).forEach(list -> ((BillList) list).refresh());
        return view;
    }

    /** The page in front: the one last opened or activated. */
    public static FormView current() {
        return current;
    }

    protected void afterInitialize() {
    }

    /** The names the form's metadata lists under key, or none. */
    protected List<String> names(String key) {
        return meta.containsKey(key) ? meta.getJSONArray(key).toJavaList(String.class) : List.of();
    }

    protected void addControl(Control control) {
        controls.put(control.getKey(), control);
    }

    public <T> List<T> getPlugins(Class<T> type) {
        return plugins.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Host entry: the user clicks a toolbar item. */
    public void itemClick(String itemKey) {
        ItemClickEvent evt = new ItemClickEvent(this, itemKey);
        plugins.forEach(plugin -> plugin.itemClick(evt));
    }

    /** Host entry: the user clicks a control. */
    public void click(String key) {
        Control control = getControl(key);
        plugins.forEach(plugin -> plugin.beforeClick(new BeforeClickEvent(control)));
        plugins.forEach(plugin -> plugin.click(new EventObject(control)));
    }

    /** Host entry: an operation of the form has run. */
    public void doOperation(String operateKey) {
        AfterDoOperationEventArgs args = new AfterDoOperationEventArgs(new FormOperate(operateKey));
        plugins.forEach(plugin -> plugin.afterDoOperation(args));
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        put(enabled, value, keys);
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        put(visible, value, keys);
    }

    private static void put(Map<String, Boolean> states, Boolean value, String[] keys) {
        for (String key : keys) {
            states.put(key, value);
        }
    }

    @Override
    public void showSuccessNotification(String message) {
        // All three notification kinds go into one list and lose their kind here, whereas the
        // platform shows each with its own style on the client.
        notifications.add(message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // Unlike the platform, which has the client open the form after the current request, this
        // stub builds the child page and runs its plugins' opening events before showForm returns,
        // and the new page becomes current.
        open(parameter, this);
    }

    @Override
    public IFormView getMainView() {
        return parent == null ? this : parent.getMainView();
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return pageId == null ? null : VIEWS.get(pageId);
    }

    @Override
    public void activate() {
        current = this;
    }

    /** The stand-in has no client, so there is no action to send. */
    @Override
    public void sendFormAction(IFormView view) {
    }

    /**
     * Does nothing in this stub, whereas the platform's updateView pushes the control's current
     * value to the client page.
     */
    @Override
    public void updateView(String key) {
    }

    @Override
    public void close() {
        closed = true;
        VIEWS.remove(pageId);
    }
}
