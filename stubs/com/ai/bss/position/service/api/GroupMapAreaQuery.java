package com.ai.bss.position.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.EntityMapareaInOutRel;

import java.util.List;
import java.util.Map;

/**
 * 替身：平台位置模块的区域组查询。
 */
public interface GroupMapAreaQuery {
    /** data: entityType、entityId、mapAreaId；该实体当前所在的、以 mapAreaId 为上级的子区域 */
    CommonResponse<List<EntityMapareaInOutRel>> queryEntityInChildrenMapAreaIdByParentId(CommonRequest<Map<String, Object>> conditionRequest) throws Exception;
}
