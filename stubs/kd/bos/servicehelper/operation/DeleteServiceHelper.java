// Stand-in for the platform's DeleteServiceHelper: deletes the entity's rows that match the filters.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {
    public static int delete(String entityName, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        String sql = "delete from " + EntityMetadataCache.getTableName(entityName) + ORM.where(filters, params);
        return DB.execute(DBRoute.log, sql, params.toArray());
    }
}
