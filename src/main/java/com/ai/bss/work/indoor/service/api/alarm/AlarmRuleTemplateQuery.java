/*
 * Reads alarm rule templates and their rule items as maps; the paged search takes a condition map
 * and returns a PageBean.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;

import java.util.List;
import java.util.Map;

/**
 * 报警规则模板查询
 */
public interface AlarmRuleTemplateQuery {
    CommonResponse<PageBean<Map<String, Object>>> queryAlarmRuleTemplateByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);

    /**
     * The template id arrives as a String here, while the rule template command deletes by Long.
     */
    CommonResponse<Map<String, Object>> queryAlarmRuleTemplateByTemplateId(CommonRequest<String> templateIdRequest);

    CommonResponse<List<Map<String, Object>>> queryAlarmRuleItemByTemplateId(CommonRequest<String> templateIdRequest);
}
