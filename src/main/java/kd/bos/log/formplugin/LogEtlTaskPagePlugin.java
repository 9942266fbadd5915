/*
 * Drives the log archive settings form. On open it loads the stored archive setting, or defaults
 * when none exists, into the days field, the checkbox and the read-only table name. It keeps the
 * days field enabled only while the checkbox is ticked, and it handles three toolbar buttons. Save
 * writes the form values back through ArchiveLogSettingService. Run-now starts the archive job on
 * a background thread, but only from the stored setting, so after ticking the checkbox a user must
 * save before the job will start. Refresh reloads the embedded list.
 */
package kd.bos.log.formplugin;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.IDataModelChangeListener;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.log.business.etl.ArchiveJobService;
import kd.bos.log.service.ArchiveLogSettingService;
import kd.bos.log.service.LogSettingService;
import kd.bos.log.service.dto.LogSetting;
import kd.bos.threads.ThreadPools;

import org.apache.commons.lang3.StringUtils;

public class LogEtlTaskPagePlugin extends AbstractFormPlugin implements IDataModelChangeListener {

    private final static String TABLE_NAME_KEY = "tablename";

    private final static String DAYS_KEY = "days";

    private final static String CHECK_BOX_KEY = "checkbox";

    private final static String BTN_SAVE_KEY = "save";

    private final static String BTN_CMD_KEY = "cmd";

    private final static String BTN_REFRESH_KEY = "refresh";

    /**
     * 数据初始化
     * @param e 事件
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        // Runs for a new form. The stored status decides both the checkbox and whether days is
        // editable, so the two start in step.
        LogSettingService logSettingService = new ArchiveLogSettingService();
        FieldEdit checkbox = this.getControl(CHECK_BOX_KEY);
        FieldEdit dayText = this.getControl(DAYS_KEY);
        // 表名不可编辑
        getView().setEnable(false, new String[]{TABLE_NAME_KEY});
        if(logSettingService.hasSetting()){
            LogSetting logSetting=logSettingService.getLogSetting();
            // The table name written here is fixed; the stored setting's own table name is not
            // read.
            this.getModel().setValue(TABLE_NAME_KEY, "t_log_app_archive_v3");
            this.getModel().setValue(DAYS_KEY, logSetting.getDay());
            if (!logSetting.getStatusBoolean()) {
                getView().setEnable(false, new String[]{DAYS_KEY});
            }
            checkbox.getModel().setValue(CHECK_BOX_KEY,logSetting.getStatusBoolean());
        }else{
            // 默认值
            dayText.getModel().setValue(DAYS_KEY, 180);
            // 默认不启用
            getView().setEnable(false, new String[]{DAYS_KEY});
            checkbox.getModel().setValue(CHECK_BOX_KEY, false);
        }

    }

    @Override
    public void registerListener(EventObject e) {
        // Only items of the toolbar control reach itemClick. Their keys save, cmd and refresh pick
        // the branches below.
        this.addItemClickListeners(new String[]{"toolbarap"});
    }

    /**
     * 菜单点击事件
     * @param evt 点击事件
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        String key = evt.getItemKey();
        switch (key) {
            case BTN_SAVE_KEY: {
                try {
                    FieldEdit dayText = this.getControl(DAYS_KEY);
                    // A null or non-Integer value throws here or in the range check and lands in
                    // the catch, giving the same failure tip as an out-of-range value.
                    Integer days =(Integer) dayText.getModel().getValue(DAYS_KEY);
                    // The range is inclusive: 1 and 720 are saved, while 0 and 721 are refused
                    // without saving.
                    if(days<=720 && days>=1){
                        updateSetting();
                        this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "LogOperationSetFormPlugin_1", "bos-log-formplugin"));
                    }else{
                        this.getView().showErrorNotification(ResManager.loadKDString("保存失败。",  "LogEtlTaskPlugin_1", "bos-log-formplugin"));
                    }
                } catch (Exception ex) {
                    this.getView().showErrorNotification(ResManager.loadKDString("保存失败。",  "LogEtlTaskPlugin_1", "bos-log-formplugin"));
                }
                break;
            }
            case BTN_CMD_KEY: {
                ArchiveLogSettingService archiveLogSettingService = new ArchiveLogSettingService();
                LogSetting logSetting=archiveLogSettingService.getLogSetting();
                // exists() is treated as an archive already running, so a second click while the
                // job runs only shows a tip and starts nothing.
                if(archiveLogSettingService.exists()) {
                    this.getView().showTipNotification(ResManager.loadKDString("正在归档中，请勿重复操作。", "LogEtlTaskPlugin_6", "bos-log-formplugin"));
                }else{
                    if(logSetting.getStatusBoolean()) {
                        // The job runs off the UI thread, so the success tip means the job was
                        // handed off, not that archiving has finished.
                        ThreadPools.executeOnce("etl-log-task", new Runnable() {
                            @Override public void run() {
                                new ArchiveJobService().execute();
                            }
                        });
                        this.getView().showSuccessNotification(ResManager.loadKDString("执行成功。", "LogEtlTaskPlugin_3", "bos-log-formplugin"));
                    }else{
                        this.getView().showTipNotification(ResManager.loadKDString("请开启自动归档并保存后再操作。", "LogEtlTaskPlugin_4", "bos-log-formplugin"));
                    }
                }
                break;
            }
            case BTN_REFRESH_KEY: {
                BillList billList = this.getControl("billlistap");
                billList.refresh();
                this.getView().showSuccessNotification(ResManager.loadKDString("刷新成功。", "LogEtlTaskPlugin_2", "bos-log-formplugin"));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 更新归档设置
     */
    private void updateSetting(){
        LogSettingService logSettingService = new ArchiveLogSettingService();
        LogSetting logSetting = new LogSetting();
        // Status is the checkbox value as text, e.g. "true" or "false". A fresh LogSetting
        // carrying these three fields is passed to updateLogSetting.
        logSetting.setStatus(this.getModel().getValue(CHECK_BOX_KEY).toString());
        logSetting.setDay((Integer) this.getModel().getValue(DAYS_KEY));
        logSetting.setTableName("t_log_app_archive_v3");
        logSettingService.updateLogSetting(logSetting);
    }

    /**
     * 更新页面视图
     */
    private void updateSettingView(){
        // Enabling also fills the table name, since a form opened with no stored setting leaves it
        // blank.
        boolean open = (boolean) this.getModel().getValue(CHECK_BOX_KEY);
        if (open) {
            getView().setEnable(true, new String[]{DAYS_KEY});
            this.getModel().setValue(TABLE_NAME_KEY,"t_log_app_archive_v3");
        } else {
            getView().setEnable(false, new String[]{DAYS_KEY});
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();
        // Only checkbox changes update the view; the days value is read later, at save time.
        if (StringUtils.equals(CHECK_BOX_KEY, fieldKey)) {
            this.updateSettingView();
        }
    }
}
