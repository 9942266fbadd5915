/*
 * Elasticsearch-backed list provider for login logs. It fetches one page with the newest entries
 * first, then replaces the opdesc and opname text of each row with the version LoginLogMultiLang
 * returns.
 */
package kd.bos.log.formplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.logbill.ESDataProvider;
import kd.bos.login.loginlog.LoginLogMultiLang;

import org.apache.commons.lang3.StringUtils;

class LoginLogListDataProvider extends ESDataProvider {

    public LoginLogListDataProvider(IFormView view) {
        super(view);
    }
    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        // Fills the shared client-type maps if no setFilter call has loaded them yet.
        if (null == LoginLogListPluginV2.clientType) {
            LoginLogListPluginV2.initClient();
        }
        // Must be set before super.getData so that the page is fetched in descending opdate order.
        setOrderByExpr("opdate desc");
        DynamicObjectCollection data = super.getData(start, limit);
        if(data.isEmpty()) {
            return data;
        }
        for (DynamicObject dynamicObject : data) {
            String opdesc = dynamicObject.getString("opdesc");
            // Blank values stay as they are; only non-blank text is translated.
            if(StringUtils.isNotBlank(opdesc)) {
                opdesc = LoginLogMultiLang.getLoginLogDesc(opdesc);
                dynamicObject.set("opdesc", opdesc);
            }
            
            String opname = dynamicObject.getString("opname");
            if(StringUtils.isNotBlank(opname)) {
                opname = LoginLogMultiLang.getLoginLogDesc(opname);
                dynamicObject.set("opname", opname);
            }
        }
        return data;
    }
    
}
