// Stand-in for the platform's BillList: loads a list's rows through its plugins and keeps what it shows.
package kd.bos.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;

public class BillList extends Control {
    private final String listId;
    private final List<Consumer<BeforeCreateListDataProviderArgs>> providerListeners = new ArrayList<>();
    private final List<Map<String, Object>> rows = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private List<QFilter> filters = new ArrayList<>();
    private String orderBy;
    private int pageSize = 20;
    private int maxPageSize = Integer.MAX_VALUE;
    private QueryBuilder queryBuilder;

    public BillList(String key, FormView view, String listId) {
        super(key, view);
        this.listId = listId;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setMaxPageSize(int maxPageSize) {
        this.maxPageSize = maxPageSize;
    }

    public void addCreateListDataProviderListener(Consumer<BeforeCreateListDataProviderArgs> listener) {
        providerListeners.add(listener);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return selectedRows.isEmpty() ? null : selectedRows.get(0);
    }

    /** Host entry: the user selects rows by their primary keys. */
    public void select(Object... primaryKeyValues) {
        selectedRows.clear();
        for (Object value : primaryKeyValues) {
            selectedRows.add(new ListSelectedRow(value));
        }
    }

    /** Host entry: the user filters the list (and picks a page size), then it loads again. */
    public void search(int pageSize, QFilter... filters) {
        this.pageSize = pageSize;
        this.filters = List.of(filters);
        refresh();
    }

    /** The rows as shown: each column's format value by column key. */
    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public QueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    public void refresh() {
        List<String> columns = EntityMetadataCache.getFormMeta(listId).getJSONArray("columns").toJavaList(String.class);
        queryBuilder = new QueryBuilder(listId, EntityMetadataCache.getDataEntityType(listId), String.join(",", columns));
        List<AbstractListPlugin> plugins = ((FormView) getView()).getPlugins(AbstractListPlugin.class);
        SetFilterEvent filterEvent = new SetFilterEvent(this, new ArrayList<>(filters), orderBy);
        plugins.forEach(plugin -> plugin.setFilter(filterEvent));
        queryBuilder.setFilters(filterEvent.getQFilters().toArray(new QFilter[0]));
        queryBuilder.setOrderBy(filterEvent.getOrderBy());
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(this);
        plugins.forEach(plugin -> plugin.beforeCreateListDataProvider(providerArgs));
        providerListeners.forEach(listener -> listener.accept(providerArgs));
        ListDataProvider provider = providerArgs.getListDataProvider() == null ? new ListDataProvider() : providerArgs.getListDataProvider();
        provider.setQueryBuilder(queryBuilder);
        rows.clear();
        for (DynamicObject row : provider.getData(0, Math.min(pageSize, maxPageSize))) {
            Map<String, Object> shown = new LinkedHashMap<>();
            for (String column : columns) {
                PackageDataEvent cell = new PackageDataEvent(new ColumnDesc(column), row, row.get(column));
                plugins.forEach(plugin -> plugin.packageData(cell));
                shown.put(column, cell.getFormatValue());
            }
            rows.add(shown);
        }
    }
}
