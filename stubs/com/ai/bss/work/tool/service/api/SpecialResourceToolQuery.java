package com.ai.bss.work.tool.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.MapAreaSet;

/**
 * 替身：平台设备模块与地图相关的设备查询。
 */
public interface SpecialResourceToolQuery {
    /** 设备自带的地图区域集（所属实体为该设备）；没有时数据为空 */
    CommonResponse<MapAreaSet> queryMapAreaSetIdByResourceToolId(CommonRequest<String> resourceToolIdRequest);
}
