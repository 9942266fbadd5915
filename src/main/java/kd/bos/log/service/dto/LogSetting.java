package kd.bos.log.service.dto;

/**
 * The archive setting: the archive table, the days a log row stays live, and whether archiving is on
 * (kept as the text "true" or "false").
 */
public class LogSetting {

    private String tableName;

    private Integer day;

    private String status;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getStatusBoolean() {
        return Boolean.parseBoolean(status);
    }
}
