// Stand-in for the platform's list view: a form whose "billlistap" shows the list's own rows.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.events.ChatEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;

public class ListView extends FormView implements IListView {
    private final List<FilterColumn> fastFilterColumns = new ArrayList<>();

    public ListView(String id, JSONObject meta, FormShowParameter parameter, FormView parent) {
        super(id, meta, parameter, parent);
        addControl(new BillList("billlistap", this, id));
    }

    @Override
    protected void afterInitialize() {
        for (String field : names("quick")) {
            fastFilterColumns.add(new FilterColumn(field));
        }
        FilterContainerInitArgs args = new FilterContainerInitArgs(fastFilterColumns);
        getPlugins(AbstractListPlugin.class).forEach(plugin -> plugin.filterContainerInit(args));
    }

    public List<FilterColumn> getFastFilterColumns() {
        return fastFilterColumns;
    }

    /** Host entry: the user starts a chat from the list; true when a plugin cancelled it. */
    public boolean chat() {
        ChatEvent e = new ChatEvent(this);
        getPlugins(AbstractListPlugin.class).forEach(plugin -> plugin.chat(e));
        return e.isCancel();
    }

    @Override
    public String getBillFormId() {
        return id;
    }

    public void refresh() {
        ((BillList) getControl("billlistap")).refresh();
    }
}
