/*
 * Write operations on alarm levels; every call takes a CommonRequest wrapper and answers with a
 * CommonResponse.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.AlarmLevel;

import java.util.List;
import java.util.Map;

/**
 * 报警等级管理
 */
public interface AlarmLevelCommand {
    /**
     * Creation takes a loose field map rather than an AlarmLevel, and returns the created level.
     */
    CommonResponse<AlarmLevel> createAlarmLevel(CommonRequest<Map<String, Object>> alarmLevelCommonRequest);

    CommonResponse<Void> deleteAlarmLevelByCode(CommonRequest<String> alarmLevelCodeRequest);

    CommonResponse<Void> deleteAlarmLevelListByCode(CommonRequest<List<String>> alarmLevelCodeListRequest);

    /**
     * Update works in batches: a list of field maps goes in and a list of AlarmLevel comes back.
     */
    CommonResponse<List<AlarmLevel>> updateAlarmLevel(CommonRequest<List<Map<String, Object>>> alarmLevelCommonRequest);
}
