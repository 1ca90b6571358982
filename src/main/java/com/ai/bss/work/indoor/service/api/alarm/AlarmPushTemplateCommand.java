/*
 * Create and modify take and return a whole AlarmPushTemplate, while delete needs only the numeric
 * template id and returns no payload.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.AlarmPushTemplate;

/**
 * 报警推送模板管理
 */
public interface AlarmPushTemplateCommand {
    CommonResponse<AlarmPushTemplate> createAlarmPushTemplate(CommonRequest<AlarmPushTemplate> templateCommonRequest);

    CommonResponse<AlarmPushTemplate> modifyAlarmPushTemplate(CommonRequest<AlarmPushTemplate> templateCommonRequest);

    CommonResponse<Void> deleteAlarmPushTemplate(CommonRequest<Long> templateIdRequest);
}
