// Stand-in for the platform's ORM: queries an entity's table; property "a.b" is column "fa_b".
package kd.bos.orm;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public static String column(String property) {
        return "f" + property.trim().replace('.', '_');
    }

    public static String where(QFilter[] filters, List<Object> params) {
        StringJoiner where = new StringJoiner(" and ", " where ", "").setEmptyValue("");
        for (QFilter filter : filters) {
            if (filter != null) {
                where.add(filter.toSql(params));
            }
        }
        return where.toString();
    }

    public void setDataEntityType(String entityName, DynamicObjectType type) {
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, 0, -1);
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys, int start, int limit) {
        StringJoiner select = new StringJoiner(",", "select ", " from " + EntityMetadataCache.getTableName(entityName));
        for (String field : selectFields.split(",")) {
            select.add(column(field) + " \"" + field.trim() + "\"");
        }
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder(select.toString()).append(where(filters, params));
        if (orderBys != null && !orderBys.isBlank()) {
            StringJoiner order = new StringJoiner(",", " order by ", "");
            for (String item : orderBys.split(",")) {
                String[] words = item.trim().split("\\s+", 2);
                order.add(column(words[0]) + (words.length > 1 ? " " + words[1] : ""));
            }
            sql.append(order);
        }
        if (limit >= 0) {
            sql.append(" limit ").append(limit).append(" offset ").append(start);
        }
        // This stub sends every query to DBRoute.log, whatever the entity; the platform's ORM
        // takes the database route from the entity's metadata.
        return DB.queryDataSet(algoKey, DBRoute.log, sql.toString(), params.toArray());
    }

    public DynamicObjectCollection query(DynamicObjectType type, String selectFields, QFilter[] filters, String orderBys, int start, int limit) {
        DynamicObjectCollection objects = new DynamicObjectCollection(type, null);
        try (DataSet ds = queryDataSet(getClass().getName(), type.getName(), selectFields, filters, orderBys, start, limit)) {
            for (Row row : ds) {
                DynamicObject object = new DynamicObject(type);
                for (int i = 0; i < ds.getRowMeta().getFieldCount(); i++) {
                    object.set(ds.getRowMeta().getFieldName(i), row.get(i));
                }
                objects.add(object);
            }
        }
        return objects;
    }

    public DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection objects = query(new DynamicObjectType(entityName), selectFields, filters, null, 0, 1);
        return objects.isEmpty() ? null : objects.get(0);
    }
}
