/*
 * Reads entity alarm rules as maps, either paged by a condition map or as rule configuration by
 * rule id.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;

import java.util.List;
import java.util.Map;

/**
 * 实体告警规则查询
 */
public interface EntityAlarmRuleQuery {
    CommonResponse<PageBean<Map<String, Object>>> queryAlarmRuleByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);

    /**
     * Same split as the push query: String ids in the list form, a Long id in the single form.
     */
    CommonResponse<List<Map<String, Object>>> queryAlarmRuleCfgByRuleIdList(CommonRequest<List<String>> ruleIdListRequest);

    CommonResponse<List<Map<String, Object>>> queryAlarmRuleCfgByRuleId(CommonRequest<Long> ruleIdRequest);

    /**
     * The level lookup returns a String-to-String map rather than an object map.
     */
    CommonResponse<Map<String, String>> queryAlarmLevelIdByAlarmInfo(CommonRequest<Map<String, Object>> conditionMapRequest);
}
