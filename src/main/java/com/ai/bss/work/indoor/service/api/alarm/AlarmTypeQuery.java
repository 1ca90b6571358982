/*
 * Reads alarm types, either all of them or filtered by a business code or an entity type. Each
 * filtered lookup returns a list rather than a single type.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.AlarmType;

import java.util.List;

/**
 * 报警类型查询
 */
public interface AlarmTypeQuery {
    CommonResponse<List<AlarmType>> queryAllAlarmType();

    CommonResponse<List<AlarmType>> queryAlarmTypeByBusinessCode(CommonRequest<String> businessCodeRequest);

    CommonResponse<List<AlarmType>> queryAlarmTypeByEntityType(CommonRequest<String> entityTypeRequest);
}
