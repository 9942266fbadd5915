// Stand-in for the platform's SetFilterEvent: the list's filters and order before it queries.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent extends EventObject {
    private final List<QFilter> filters;
    private String orderBy;

    public SetFilterEvent(Object source, List<QFilter> filters, String orderBy) {
        super(source);
        this.filters = filters;
        this.orderBy = orderBy;
    }

    public List<QFilter> getQFilters() {
        return filters;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
