/*
 * Reads push templates as loose maps, either as a paged search driven by a condition map or by
 * template id. Here the id arrives as a String, although the template command deletes by Long.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.model.alarm.AlarmPushTarget;

import java.util.List;
import java.util.Map;

/**
 * 报警推送模板查询
 */
public interface AlarmPushTemplateQuery {
    CommonResponse<PageBean<Map<String, Object>>> queryAlarmPushTemplateByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);

    CommonResponse<Map<String, Object>> queryAlarmPushTemplateByTemplateId(CommonRequest<String> templateIdRequest);

    /**
     * There are two ways to get a template's targets: as raw maps here, or as AlarmPushTarget
     * entities in the next call.
     */
    CommonResponse<List<Map<String, Object>>> queryPushTargetListByTemplateId(CommonRequest<String> templateIdRequest);

    CommonResponse<List<AlarmPushTarget>> queryAlarmPushTargetByTemplateId(CommonRequest<String> templateIdRequest);
}
