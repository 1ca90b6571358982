/*
 * Reads per-entity alarm push settings as maps, looked up by rule id or by a condition map.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;

import java.util.List;
import java.util.Map;

/**
 * 实体告警推送配置查询
 */
public interface EntityAlarmPushQuery {
    /**
     * Rule ids arrive as Strings in the list form but as a Long in the single form.
     */
    CommonResponse<List<Map<String, Object>>> queryAlarmPushCfgByRuleIdList(CommonRequest<List<String>> ruleIdListRequest);

    CommonResponse<List<Map<String, Object>>> queryAlarmPushCfgByRuleId(CommonRequest<Long> ruleIdRequest);

    CommonResponse<Map<String, Object>> queryPushContentAndMethodByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);

    /**
     * Returns the worker targets as a list of Strings, not as records.
     */
    CommonResponse<List<String>> queryWorkerTargetByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);
}
