/*
 * List plugin that resends failed log deliveries when the "resend" toolbar item is clicked.
 * itemClick dispatches on the item key. resend reads the primary keys selected in the billlistap
 * list and loads FID and FMESSAGE for them from T_LOG_FAILRECORD on the log route. It publishes
 * each message through MQPublishService and calls clearRecord for every confirmed send. A publish
 * exception leaves the loop and is logged by itemClick, so later rows are not sent.
 */
package kd.bos.log.formplugin;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.log.service.rabbitmq.MQPublishService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.StringUtils;

public class LogSendFailRecordsPlugin extends AbstractListPlugin {

	private static Log logger = LogFactory.getLog(LogSendFailRecordsPlugin.class);
	
	@Override
    public void itemClick(ItemClickEvent evt) {
	    super.itemClick(evt);
	    String key = evt.getItemKey();
	    switch (key) {
	    case "resend":
	        try {
                resend();
            } catch (IOException | TimeoutException | InterruptedException e) {
                logger.error(e);
            }
	        break;
   
        default:
            break;
        }
	}
	
	private void resend() throws IOException, TimeoutException, InterruptedException {
	    BillList billList = this.getView().getControl("billlistap");
        ListSelectedRowCollection rows = billList.getSelectedRows();
        Object[] fids = rows.getPrimaryKeyValues();
        // Only a selection of 1 to 10 rows is resent; for example, 12 selected rows shows the tip
        // and sends nothing.
        if (fids.length > 0 && fids.length <= 10) {
            // The keys are comma-joined into the IN list, so selected ids 101, 102 and 103 give
            // "... WHERE FID IN (101,102,103)".
            String sql = new StringBuilder("SELECT FID,FMESSAGE FROM T_LOG_FAILRECORD WHERE FID IN (")
                    .append(StringUtils.join(fids, ',')).append(')').toString();
            try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.log, sql)) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    long id = row.getLong(0);
                    String message = row.getString(1);
                    boolean result = MQPublishService.getInstance().sendForResult(message);
                    // A record is deleted only after the publisher confirms the send; unconfirmed
                    // records stay in the table for a later resend.
                    if (result) {
                        clearRecord(id);
                    }
                }
            }
        } else {
            this.getView().showTipNotification(ResManager.loadKDString("重发信息总数应大于0且小于等于10。", "LogSendFailRecordsPlugin_0", "bos-log-formplugin", new Object[0]));
        }   
    }
	
	private void clearRecord(long id) {
        try {
            String sql = new StringBuilder("DELETE FROM T_LOG_FAILRECORD WHERE FID=").append(id).toString();
            DB.execute(DBRoute.log, sql);
        } catch (Exception e) {
            logger.error("kafka 操作日志重试投递任务清除发送成功记录失败", e);
        }
    }
}
