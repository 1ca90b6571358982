/*
 * Looks up the push contents configured for one alarm type. The type id travels as a String, which
 * matches the String alarmTypeId used in the violation entities.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.AlarmPushContext;

import java.util.List;

/**
 * 报警推送内容查询
 */
public interface AlarmPushContextQuery {
    CommonResponse<List<AlarmPushContext>> queryPushContextListByAlarmTypeId(CommonRequest<String> alarmTypeIdRequest);
}
