package com.ai.bss.work.tool.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.MapAreaSet;

import java.util.Map;

/**
 * 替身：平台设备模块与地图相关的设备查询。
 */
public interface SpecialResourceToolQuery {
    /** 设备自带的地图区域集（所属实体为该设备）；没有时数据为空 */
    CommonResponse<MapAreaSet> queryMapAreaSetIdByResourceToolId(CommonRequest<String> resourceToolIdRequest);

    /** 车辆及其类型、组织、车牌（licensePlate），以及以该车为核心的地图区域（mapAreaId）；不存在时为空 Map */
    CommonResponse<Map<String, Object>> queryOneAreaResourceTool(CommonRequest<Long> resourceToolIdRequest);
}
