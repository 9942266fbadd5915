// Stand-in for the platform's QueryBuilder: what a list queries, keyed by "id" unless other key fields are set.
package kd.bos.entity.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.orm.query.QFilter;

public class QueryBuilder {
    private final String entityName;
    private final DynamicObjectType entityType;
    private String selectFields;
    private String seqField;
    private String orderBy;
    private QFilter[] filters = new QFilter[0];
    private List<ListField> pkFields = List.of(new ListField("id"));

    public QueryBuilder(String entityName, DynamicObjectType entityType, String selectFields) {
        this.entityName = entityName;
        this.entityType = entityType;
        this.selectFields = selectFields;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObjectType getEntityType() {
        return entityType;
    }

    public DynamicObjectType getReturnEntityType() {
        return entityType;
    }

    public String getSelectFields() {
        return selectFields;
    }

    public void setSelectFields(String selectFields) {
        this.selectFields = selectFields;
    }

    public List<ListField> getPkFields() {
        return pkFields;
    }

    public void setPkFields(List<ListField> pkFields) {
        this.pkFields = pkFields;
    }

    public List<ListField> getSumFields() {
        return new ArrayList<>();
    }

    public String getSeqField() {
        return seqField;
    }

    public void setSeqField(String seqField) {
        this.seqField = seqField;
    }

    public boolean isMergeRow() {
        return false;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
