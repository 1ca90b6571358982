/*
 * Changes entity alarm rules. Deletion works on a list of Long ids, while disabling and activating
 * act on one id. None of these calls returns a payload.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.EntityAlarmRule;

import java.util.List;

/**
 * 实体告警规则管理
 */
public interface EntityAlarmRuleCommand {
    CommonResponse<Void> updateEntityAlarmRule(CommonRequest<EntityAlarmRule> alarmRuleBeanRequest);

    CommonResponse<Void> deleteEntityAlarmRule(CommonRequest<List<Long>> ruleIdListRequest);

    CommonResponse<Void> disabledEntityAlarmRule(CommonRequest<Long> ruleIdRequest);

    CommonResponse<Void> activateEntityAlarmRule(CommonRequest<Long> ruleIdRequest);
}
