package kd.bos.log;

import static kd.bos.log.LogTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.log.utils.LogOperactionListutils;

class LogOperactionListutilsTest {

    @Test
    void readsRowsByKeyFromLiveAndArchiveInTheKeysOrder() {
        clear("t_log_operation", "t_log_app_archive_v3");
        insert("t_log_operation", "fid", 1L, "foptime", daysAgo(1), "fopname", "保存");
        insert("t_log_operation", "fid", 2L, "foptime", daysAgo(2), "fopname", "审核");
        insert("t_log_app_archive_v3", "fid", 3L, "foptime", daysAgo(90), "fopname", "删除");
        DynamicObjectType type = EntityMetadataCache.getDataEntityType("bos_log_operation");
        type.registerSimpleProperty(new DynamicSimpleProperty("seq", Integer.class, null));
        QueryBuilder qb = new QueryBuilder("bos_log_operation", type, "id,opname");
        qb.setSeqField("seq");
        DataSet keys = DB.queryDataSet("test", DBRoute.log, "select cast(id as bigint) id from (values (3), (1), (2)) as t(id)");
        DynamicObjectCollection rows = LogOperactionListutils.cacheDataSet("test", "page", qb, keys);
        assertEquals(List.of(3L, 1L, 2L), rows.stream().map(row -> row.get("id")).toList());
        assertEquals(List.of("删除", "保存", "审核"), rows.stream().map(row -> row.get("opname")).toList());
        assertEquals(List.of(1, 2, 3), rows.stream().map(row -> row.get("seq")).toList());
        // With two key fields only the given combinations come back, not (1, 保存).
        qb.setPkFields(List.of(new ListField("id"), new ListField("opname")));
        keys = DB.queryDataSet("test", DBRoute.log, "select cast(id as bigint) id, opname from (values (3, '删除'), (2, '审核'), (1, '删除'), (4, '保存')) as t(id, opname)");
        rows = LogOperactionListutils.cacheDataSet("test", "page", qb, keys);
        assertEquals(List.of(3L, 2L), rows.stream().map(row -> row.get("id")).toList());
    }
}
