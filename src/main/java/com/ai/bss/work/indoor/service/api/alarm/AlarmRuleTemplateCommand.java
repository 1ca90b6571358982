/*
 * Write operations for alarm rule templates, in the same shape as the push template command.
 * Create and modify take and return the entity; delete takes the Long id.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.AlarmRuleTemplate;

/**
 * 报警规则模板管理
 */
public interface AlarmRuleTemplateCommand {
    CommonResponse<AlarmRuleTemplate> createAlarmRuleTemplate(CommonRequest<AlarmRuleTemplate> templateCommonRequest);

    CommonResponse<AlarmRuleTemplate> modifyAlarmRuleTemplate(CommonRequest<AlarmRuleTemplate> templateCommonRequest);

    CommonResponse<Void> deleteAlarmRuleTemplate(CommonRequest<Long> templateIdRequest);
}
