/*
 * Reads device fences as lists of maps, either filtered by a condition map or for one device id.
 */
package com.ai.bss.work.indoor.service.api.device;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;

import java.util.List;
import java.util.Map;

/**
 * 作业设备的电子围栏查询
 */
public interface ResourceToolMapAreaQuery {
    CommonResponse<List<Map<String, Object>>> queryDeviceMapAreaListByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);

    /**
     * Both lookups by device id return lists of maps; which keys each map holds is decided by the
     * implementation.
     */
    CommonResponse<List<Map<String, Object>>> queryDeviceMapAreaListByResourceToolId(CommonRequest<String> resourceToolIdRequest);

    CommonResponse<List<Map<String, Object>>> queryMapAreaListByResourceToolId(CommonRequest<String> resourceToolIdRequest);
}
