/*
 * List plugin for login logs. It narrows the list to one user and to a window of recent days, both
 * passed as custom form parameters. It also installs LoginLogListDataProvider to load the rows.
 * setFilter reloads the static clientType and thirdAppType maps, ANDs the userId and limitDate
 * conditions into one QFilter and clears the ordering; the provider sets opdate descending itself.
 * The static maps are shared by every instance, and the provider loads them when they are still
 * null.
 */
package kd.bos.log.formplugin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.logbill.LogBillListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.util.SessionComUtil;
import kd.bos.orm.query.QFilter;

import org.apache.commons.lang3.StringUtils;

public class LoginLogListPluginV2 extends LogBillListPlugin {
	
	private static final String USERID = "userId";
	
	/**
	 * Each inner map is keyed by language name, as read by getExtendClientName.
	 */
	protected static Map<String, Map<String, String>> clientType;
    protected static Map<String, Map<String, String>> thirdAppType;
    
    private static Log logger = LogFactory.getLog(LoginLogListPluginV2.class);

	@Override
	public void setFilter(SetFilterEvent e) {
	    // 按传入的用户及日期范围过滤登录信息
	    initClient();
	    List<QFilter> qFilters = e.getQFilters();// 过滤条件，getQFilters,配置过滤条件
	    FormShowParameter formShowParameter = this.getView().getFormShowParameter();
	    if (formShowParameter != null) {
	        String userId = (String) formShowParameter.getCustomParam(USERID);
	        String limitDate = (String) formShowParameter.getCustomParam("limitDate");
	        QFilter filter = null;
	        if (StringUtils.isNotEmpty(userId)) {
	             // userId must be a numeric string; other text makes Long.parseLong throw.
	             filter = new QFilter("userid", "=", Long.parseLong(userId));
	        }
	        if(StringUtils.isNotBlank(limitDate)) {
	             // limitDate is a day count. For example, "7" on the 10th gives midnight of the
	             // 3rd in the server zone, so opdate >= that date keeps today and the seven days
	             // before it.
	             Date date = getStartDate(Integer.parseInt(limitDate));
	             QFilter qFilter = new QFilter("opdate", ">=", date);
	             // When both parameters are present, they are combined with AND.
	             if(filter != null) {
	                 filter.and(qFilter);
	             }else {
	                 filter = qFilter;
	             }
	        }
	        qFilters.add(filter);
	        e.setOrderBy("");// 清空排序规则
	    }
    }
	
	/**
	 * Returns null only if the date calculation throws, such as when the day count pushes the date
	 * out of LocalDate's range.
	 */
	private Date getStartDate(int limitDate) {
	    try {
	        LocalDate today = LocalDate.now();
	        LocalDate nDaysAgo = today.minusDays(limitDate);
	        Instant instant = nDaysAgo.atStartOfDay(ZoneId.systemDefault()).toInstant();
	        return Date.from(instant);
	    }catch(Exception e) {
	        logger.error(e);
	    }
	    return null;
	}
	
	protected static void initClient() {
        // 初始化终端类型
        clientType = SessionComUtil.getClients("CLIENT_TYPE");
        thirdAppType = SessionComUtil.getClients("THIRD_APP_TYPE");
    }

    public static String getExtendClientName(Map<String, String> client) {
        if (null != client) {
            // Looks up the entry under the name of the current request's language enum; a null
            // client map gives null.
            return client.get(RequestContext.get().getLang().name());
        }
        return null;
    }
    
    // 通过重写Provider来进行动态加载
    // 重写Plugin的beforeCreateListDataProvider方法
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // 在beforeCreateListDataProvider中设置自定义Provider
        args.setListDataProvider(new LoginLogListDataProvider(this.getView()));
    }
}
