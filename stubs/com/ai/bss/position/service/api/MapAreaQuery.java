package com.ai.bss.position.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;

import java.util.List;
import java.util.Map;

/**
 * 替身：平台位置模块的地图区域查询。
 */
public interface MapAreaQuery {
    /** data: mapAreaSetId；该区域集中的地图区域 */
    CommonResponse<List<Map<String, Object>>> queryMapAreaBySetId(CommonRequest<Map<String, Object>> conditionRequest);
}
