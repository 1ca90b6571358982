package com.ai.bss.position.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.MapAreaEffectivePeriod;

import java.util.List;
import java.util.Map;

/**
 * 替身：平台位置模块的室内地图区域查询。
 */
public interface IndoorMapAreaQuery {
    /** 区域的生效时段；为空表示全天生效 */
    CommonResponse<List<MapAreaEffectivePeriod>> queryEffectivePeriodByMapAreaId(CommonRequest<Long> mapAreaIdRequest);

    /** 区域所属（规则只对其生效）的员工ID；为空表示不限 */
    CommonResponse<List<String>> queryBelongEmployeeIdByMapAreaId(CommonRequest<Long> mapAreaIdRequest);

    /** data: mapAreaId、entityType；区域所属的该类实体ID */
    CommonResponse<List<String>> queryBelongEntityByConditions(CommonRequest<Map<String, Object>> conditionRequest);

    /** 区域及其业务类型、楼层、楼宇、厂区；不存在时为空 Map */
    CommonResponse<Map<String, Object>> queryMapAreaById(CommonRequest<String> mapAreaIdRequest);

    /** 当前在区域内（IN）的实体 */
    CommonResponse<List<EntityMapareaInOutRel>> queryEntityListInMapAreaById(CommonRequest<Long> mapAreaIdRequest);
}
