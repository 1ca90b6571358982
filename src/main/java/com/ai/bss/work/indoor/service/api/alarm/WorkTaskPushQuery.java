/*
 * Reads push tasks for one employee as paged maps, with separate calls for violations and for
 * alarms. Every paged call takes only a String employee id.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;

import java.util.Map;

/**
 * App 收到的推送任务查询
 */
public interface WorkTaskPushQuery {
    CommonResponse<PageBean<Map<String, Object>>> queryPagePushViolationInfo(CommonRequest<String> employeeIdRequest);

    CommonResponse<PageBean<Map<String, Object>>> queryPagePushViolationInfoByNotClose(CommonRequest<String> employeeIdRequest);

    CommonResponse<PageBean<Map<String, Object>>> queryPagePushAlarmInfo(CommonRequest<String> employeeIdRequest);

    CommonResponse<PageBean<Map<String, Object>>> queryPagePushAlarmInfoByNotClose(CommonRequest<String> employeeIdRequest);

    /**
     * Single record by a String id, returned as one map.
     */
    CommonResponse<Map<String, Object>> queryPushViolationAlarmInfoById(CommonRequest<String> idRequest);

    /**
     * Per-employee count returned as an Integer.
     */
    CommonResponse<Integer> countViolationAlarmTaskByNotClose(CommonRequest<String> employeeIdRequest);
}
