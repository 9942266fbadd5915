package kd.bos.log.service;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.id.ID;
import kd.bos.log.service.dto.LogSetting;

/**
 * The archive setting, kept in the one row of t_log_archivesetting; the archive runs are kept in
 * t_log_etl_task.
 */
public class ArchiveLogSettingService implements LogSettingService {

    public static final String STATUS_RUNNING = "running";

    @Override
    public boolean hasSetting() {
        return getLogSetting() != null;
    }

    /**
     * @return the saved setting, or null when none is saved
     */
    @Override
    public LogSetting getLogSetting() {
        String sql = "select ftablename, fdays, fstatus from t_log_archivesetting";
        try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.log, sql)) {
            if (!dataSet.hasNext()) {
                return null;
            }
            Row row = dataSet.next();
            LogSetting logSetting = new LogSetting();
            logSetting.setTableName(row.getString(0));
            logSetting.setDay(row.getLong(1).intValue());
            logSetting.setStatus(row.getString(2));
            return logSetting;
        }
    }

    @Override
    public void updateLogSetting(LogSetting logSetting) {
        Object[] values = {logSetting.getTableName(), logSetting.getDay(), logSetting.getStatus()};
        if (DB.execute(DBRoute.log, "update t_log_archivesetting set ftablename=?, fdays=?, fstatus=?", values) == 0) {
            DB.execute(DBRoute.log, "insert into t_log_archivesetting (ftablename, fdays, fstatus, fid) values (?,?,?,?)",
                    values[0], values[1], values[2], ID.genLongId());
        }
    }

    /**
     * @return true while an archive run is recorded as running
     */
    public boolean exists() {
        String sql = "select fid from t_log_etl_task where fstatus=?";
        try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.log, sql, STATUS_RUNNING)) {
            return !dataSet.isEmpty();
        }
    }
}
