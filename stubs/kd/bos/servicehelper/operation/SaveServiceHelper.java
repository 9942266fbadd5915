// Stand-in for the platform's SaveServiceHelper: inserts each object as a row of its entity's table.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.id.ID;
import kd.bos.orm.ORM;

public class SaveServiceHelper {
    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            if (object.get("id") == null) {
                object.set("id", ID.genLongId());
            }
            // This stub inserts each object as a new row, even one that was loaded and already has
            // an id, while the platform's save updates such objects instead.
            StringJoiner columns = new StringJoiner(",", "insert into " + EntityMetadataCache.getTableName(object.getDynamicObjectType().getName()) + " (", ")");
            List<Object> values = new ArrayList<>();
            for (Map.Entry<String, Object> value : object.getValues().entrySet()) {
                columns.add(ORM.column(value.getKey()));
                values.add(value.getValue());
            }
            DB.execute(DBRoute.log, columns + " values (" + "?,".repeat(values.size() - 1) + "?)", values.toArray());
        }
    }
}
