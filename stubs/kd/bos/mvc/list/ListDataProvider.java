// Stand-in for the platform's ListDataProvider: one page of the list's query as entity rows.
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.orm.ORM;

public class ListDataProvider {
    private QueryBuilder queryBuilder;

    public QueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    public void setQueryBuilder(QueryBuilder queryBuilder) {
        this.queryBuilder = queryBuilder;
    }

    protected boolean isRegisterProperty() {
        return false;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        QueryBuilder qb = queryBuilder;
        return ORM.create().query(qb.getReturnEntityType(), qb.getSelectFields(), qb.getFilters(), qb.getOrderBy(), start, limit);
    }
}
