package kd.bos.log.business.etl;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.id.ID;
import kd.bos.log.service.ArchiveLogSettingService;
import kd.bos.log.service.dto.LogSetting;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * One archive run: moves the operation log rows older than the set days into the set archive table,
 * recording the run in t_log_etl_task.
 */
public class ArchiveJobService {

    private static final Log logger = LogFactory.getLog(ArchiveJobService.class);

    public void execute() {
        LogSetting logSetting = new ArchiveLogSettingService().getLogSetting();
        long id = ID.genLongId();
        DB.execute(DBRoute.log, "insert into t_log_etl_task (fid, fstarttime, fstatus) values (?,?,?)",
                id, Timestamp.valueOf(LocalDateTime.now()), ArchiveLogSettingService.STATUS_RUNNING);
        String status = "done";
        int count = 0;
        try {
            Timestamp before = Timestamp.valueOf(LocalDateTime.now().minusDays(logSetting.getDay()));
            count = DB.execute(DBRoute.log, "insert into " + logSetting.getTableName() + " select * from t_log_operation where foptime < ?", before);
            DB.execute(DBRoute.log, "delete from t_log_operation where foptime < ?", before);
        } catch (RuntimeException e) {
            logger.error("归档上机操作日志失败", e);
            status = "failed";
        }
        DB.execute(DBRoute.log, "update t_log_etl_task set fendtime=?, fstatus=?, fcount=? where fid=?",
                Timestamp.valueOf(LocalDateTime.now()), status, count, id);
    }
}
