/*
 * Reads which employees are inside devices, how many there are per device, how many devices are
 * occupied, and the traces inside them. Most calls return lists of maps built from a condition map
 * or a device id.
 */
package com.ai.bss.work.indoor.service.api.device;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;

import java.util.List;
import java.util.Map;

/**
 * 作业设备内的人员、人数与轨迹查询
 */
public interface ResourceToolEmployeePositionQuery {
    CommonResponse<List<Map<String, Object>>> queryEmployeeListInResourceToolByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);

    CommonResponse<List<Map<String, Object>>> queryEmployeeListInResourceToolByResourceToolId(CommonRequest<String> resourceToolIdRequest);

    CommonResponse<List<Map<String, Object>>> queryResourceToolAndEmployeeNumByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);

    /**
     * Takes upResourceToolType as a String and returns a single Integer count.
     */
    CommonResponse<Integer> countResourceToolForOccupied(CommonRequest<String> upResourceToolTypeRequest);

    CommonResponse<List<Map<String, Object>>> queryEntityTraceInResourceTool(CommonRequest<Map<String, Object>> conditionMapRequest);
}
