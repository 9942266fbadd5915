// Stand-in for the platform's EntityMetadataCache: forms and entities from the app's metadata file,
// business objects' operations from the host table t_meta_operation.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

public class EntityMetadataCache {
    private static final JSONObject METADATA;

    static {
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/log-metadata.json")) {
            METADATA = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject getFormMeta(String id) {
        JSONObject meta = METADATA.getJSONObject(id);
        if (meta == null) {
            throw new IllegalArgumentException("No form or entity " + id);
        }
        return meta;
    }

    public static String getTableName(String entityName) {
        return getFormMeta(entityName).getString("table");
    }

    public static DynamicObjectType getDataEntityType(String entityName) {
        DynamicObjectType type = new DynamicObjectType(entityName);
        for (String column : getFormMeta(entityName).getJSONArray("columns").toJavaList(String.class)) {
            type.registerSimpleProperty(new DynamicSimpleProperty(column, Object.class, null));
        }
        return type;
    }

    public static Map<String, Object> getDataEntityOperate(String entityNumber, String operateKey) {
        for (Map<String, Object> operate : getDataEntityOperations(Set.of(entityNumber)).getOrDefault(entityNumber, List.of())) {
            if (operateKey.equals(operate.get("key"))) {
                return operate;
            }
        }
        return null;
    }

    /** Each entity's operations as maps of "key" and "name" (name by language). */
    @SuppressWarnings("unchecked")
    public static Map<String, List<Map<String, Object>>> getDataEntityOperations(Set<String> entityNumbers) {
        List<Object> params = new ArrayList<>();
        String sql = "select fentity, fkey, flang, fname from t_meta_operation where " + new QFilter("entity", "in", entityNumbers).toSql(params);
        Map<String, Map<String, Map<String, Object>>> byEntity = new HashMap<>();
        try (DataSet ds = DB.queryDataSet(EntityMetadataCache.class.getName(), DBRoute.log, sql, params.toArray())) {
            for (Row row : ds) {
                Map<String, Object> operate = byEntity.computeIfAbsent(row.getString(0), k -> new LinkedHashMap<>())
                        .computeIfAbsent(row.getString(1), key -> new HashMap<>(Map.of("key", key, "name", new HashMap<String, String>())));
                ((Map<String, String>) operate.get("name")).put(row.getString(2), row.getString(3));
            }
        }
        Map<String, List<Map<String, Object>>> operations = new HashMap<>();
        byEntity.forEach((entity, operates) -> operations.put(entity, new ArrayList<>(operates.values())));
        return operations;
    }
}
