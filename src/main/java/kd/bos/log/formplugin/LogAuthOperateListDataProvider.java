/*
 * Page rows come from the standard provider, then each row's verifyoperate identifier is
 * overwritten with the operation's display name in the current language. That name is read from
 * the entity metadata of the business object referenced by bizobj. Rows missing either field are
 * left unchanged, and any failed lookup keeps the identifier.
 */
package kd.bos.log.formplugin;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.lang.Lang;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.util.DisCardUtil;
import kd.bos.util.StringUtils;

class LogAuthOperateListDataProvider extends ListDataProvider {
    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection data = super.getData(start, limit);
        if (data.isEmpty()) {
            return data;
        }
        for (DynamicObject object : data) {
            String verifyoperate = object.getString("verifyoperate");
            Object bizobj = object.get("bizobj");
            // Skipping rows with an empty identifier or no business object avoids a metadata
            // lookup that could not succeed.
            if (StringUtils.isNotEmpty(verifyoperate) && bizobj != null) {
                String value = getOperateName(bizobj, verifyoperate);
                // The row is changed in place, so the returned page shows names, not identifiers,
                // in this column.
                object.set("verifyoperate", value);
            }
        }
        return data;
    }

    // 通过对象标识、操作标识,从实体元数据中获取当前语言的操作名称
    private String getOperateName(Object bizobj, String verifyoperate) {
        try {
            // A bizobj that is not a DynamicObject throws here and falls into the catch below.
            DynamicObject object = (DynamicObject) bizobj;
            Map<String, Object> value = EntityMetadataCache.getDataEntityOperate(object.getString("number"), verifyoperate);
            // Operation names are held as a map from language name to text.
            Map<String, String> name = (Map) value.get("name");
            // An operation with no name for the current language keeps its identifier.
            String operateName = name.get(Lang.get().name());
            return operateName != null ? operateName : verifyoperate;
        } catch (Exception e) {
            // 获取失败时保留原操作标识
            DisCardUtil.discard();
            return verifyoperate;
        }
    }
}
