/*
 * Edits the single global log setting, which holds the retention days and the operator user
 * format. After binding, it reads the first T_LOG_APPSETTING row into the form, using 180 days
 * when the value is missing or not positive. Saving validates the range, then updates that row by
 * id or creates a new setting entity when none exists. It then refreshes UserFormatCache, shows
 * the success tip on the parent view and closes this form. The two deprecated helpers handle the
 * older archive and clear-time fields and delete every setting record.
 */
package kd.bos.log.formplugin;

import java.util.EventObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.log.service.util.UserFormatCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class LogOperationSetFormPlugin extends AbstractFormPlugin {

    private static final String TOOLBAR = "toolbarap";

    private static final String BOSLogFormPlugin = "bos-log-formplugin";
    
    /** 系统日志配置 */
    public final static String ENTITY_LOG_SETTING = "bos_log_appsetting";
    /** 上机操作日志 */
    public final static String ENTITY_LOG_OPERATION = "bos_log_operation";
    /** 归档日志 */
    public final static String ENTITY_LOG_ARCHIVE = "bos_log_archive";
    
	@Override
	public void beforeClick(BeforeClickEvent evt) {
		super.beforeClick(evt);
	}
    
	/**
	 * Only bar_app_setting_save is registered in registerListener, so it is the only key handled
	 * here.
	 */
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		final String keyCode = ((Control) evt.getSource()).getKey();
		switch (keyCode) {
		    case "bar_app_setting_save":
		    	saveLogSetting();
		       	break;         
		  }
	}
	
	/**
	 * A missing retention value shows a tip and saves nothing. A value that does not parse as a
	 * long throws. Values outside 1..720 inclusive, such as 0 or 721, are rejected with a tip. A
	 * blank user format returns silently without saving.
	 */
	private void saveLogSetting() {
		String select = String.valueOf(this.getModel().getValue("opuserformat"));
		Object retainDay = this.getModel().getValue("applogretaindays");
		if(retainDay == null){
			this.getView().showTipNotification(ResManager.loadKDString("日志保留天数不能为空。", "LogOperationSetFormPlugin_0", BOSLogFormPlugin, new Object[0]));
		}else{
			Long day = Long.parseLong(String.valueOf(retainDay));
			if(day<1L || day>720L){
				this.getView().showTipNotification(ResManager.loadKDString("请输入1至720范围内的整数。", "LogOperationSetFormPlugin_2", BOSLogFormPlugin, new Object[0]));
				return;
			}

			if (StringUtils.isBlank(select)) {
				return;
			}
			
			String sql;
			String id = null;
			// Only the first row's FID is used, because the table is treated as holding one
			// setting.
			sql = "SELECT FID FROM T_LOG_APPSETTING";
			try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), 
					DBRoute.log, sql)){
				if (!dataSet.isEmpty()) {
					id = dataSet.next().getString(0);
				}
			}

			// The update writes the parsed day, while the insert path stores the raw model value
			// on the entity.
			if (null != id) {
				sql = "UPDATE T_LOG_APPSETTING SET FAPPLOGRETAINDAYS=?, FOPUSERFORMAT=? WHERE FID=?";
				DB.execute(DBRoute.log, sql, new Object[] {day, select, id});
			} else {
				DynamicObject setObj = BusinessDataServiceHelper.newDynamicObject(ENTITY_LOG_SETTING);
				setObj.set("applogretaindays", retainDay);
				setObj.set("opuserformat", select);
				SaveServiceHelper.save(new DynamicObject[] {setObj});	
			}
			
			// The cache is refreshed only after the value is stored.
			UserFormatCache.modifyUserFormat(select);
			// The tip is shown on the parent page, and sendFormAction pushes it to the client
			// before this form closes.
			IFormView parentView = this.getView().getViewNoPlugin(this.getView().getFormShowParameter().getParentPageId());
			parentView.showSuccessNotification(ResManager.loadKDString("保存成功。", "LogOperationSetFormPlugin_1", BOSLogFormPlugin, new Object[0]));
			this.getView().sendFormAction(parentView); 
			this.getView().close();
		}
	}

	/**
	 * 读取日志的全局配置
	 */
	private void getLogSetting(){
		final String sql = "SELECT FID,FAPPLOGRETAINDAYS,FOPUSERFORMAT FROM T_LOG_APPSETTING";
		try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.log, sql)){
			if (!dataSet.isEmpty()) {
				Row row  = dataSet.next();
				final Long retainDay = row.getLong(1);
				final String select = row.getString(2);
				
				getModel().setValue("applogretaindays", 
						(retainDay != null && retainDay>0) ? retainDay:180);
				getView().updateView("applogretaindays");
				if (org.apache.commons.lang3.StringUtils.isNotBlank(select)) {
					getModel().setValue("opuserformat", select);	
					getView().updateView("opuserformat");
				}
			} else {
				getModel().setValue("applogretaindays", 180);
				getView().updateView("applogretaindays");
			}
		}
	}
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		getLogSetting();
		// The setValue calls above change the model, so it is marked unchanged to show the loaded
		// values as a clean state.
		this.getView().getModel().setDataChanged(false);
	}
	
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("bar_app_setting_save");
    }
    
    @Deprecated
    private void loadLogSetData() {
        String selectList= "id,autoarchiveamt,autocleartime";
        DynamicObject logSetting = ORM.create().queryOne(ENTITY_LOG_SETTING, selectList, new QFilter[0]);
        if (logSetting == null){ return; }
        
        IDataModel model = this.getModel();
        model.setValue("autoarchiveamt", logSetting.get("autoarchiveamt"));
        model.setValue("autocleartime", logSetting.get("autocleartime"));
        getView().updateView("autoarchiveamt");
        getView().updateView("autocleartime");
    }
    
    @Deprecated
    private void deleteLogSet() {
        DynamicObject[] schemaObjs = BusinessDataServiceHelper.load(ENTITY_LOG_SETTING, "id", new QFilter[]{});
        if (schemaObjs != null) {
            QFilter qFilter = null;
            for (DynamicObject dy0 : schemaObjs) {
                if(qFilter == null) {
                    qFilter = new QFilter("id", "=", dy0.get("id"));
                }
                qFilter = qFilter.or(new QFilter("id", "=", dy0.get("id")));
            }
            DeleteServiceHelper.delete(ENTITY_LOG_SETTING, new QFilter[] { qFilter });
        }
    }
}
