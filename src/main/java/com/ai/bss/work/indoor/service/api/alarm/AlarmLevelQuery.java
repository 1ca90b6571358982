/*
 * Read side of alarm levels, keyed by the same String code that the command interface deletes by.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.AlarmLevel;

import java.util.List;

/**
 * 报警等级查询
 */
public interface AlarmLevelQuery {
    /**
     * The only call here that takes no request.
     */
    CommonResponse<List<AlarmLevel>> queryAllAlarmLevel();

    CommonResponse<AlarmLevel> queryAlarmLevelByCode(CommonRequest<String> alarmLevelCodeRequest);
}
