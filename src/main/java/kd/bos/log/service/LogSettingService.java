package kd.bos.log.service;

import kd.bos.log.service.dto.LogSetting;

/**
 * Reads and saves a log setting.
 */
public interface LogSettingService {

    boolean hasSetting();

    LogSetting getLogSetting();

    void updateLogSetting(LogSetting logSetting);
}
