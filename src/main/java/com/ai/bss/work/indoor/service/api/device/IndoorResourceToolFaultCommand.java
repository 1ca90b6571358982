/*
 * Records, updates and clears device faults. Recording takes a condition map, the update keys on
 * an alarm type id and removal keys on a device id; all three may throw any checked exception.
 */
package com.ai.bss.work.indoor.service.api.device;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;

import java.util.Map;

/**
 * 设备故障（离线、低电量）的记录、持续与解除
 */
public interface IndoorResourceToolFaultCommand {
    CommonResponse<Void> recordResourceToolFault(CommonRequest<Map<String, Object>> conditionMapRequest) throws Exception;

    CommonResponse<Void> updateResourceToolViolationByAlarmType(CommonRequest<String> alarmTypeIdRequest) throws Exception;

    CommonResponse<Void> removeResourceToolFault(CommonRequest<String> resourceToolIdRequest) throws Exception;
}
