/*
 * Single-method hook for alarm processing: given violation data it returns a raw CommonResponse
 * and may throw any checked exception.
 */
package com.ai.bss.work.indoor.service.api.change;

import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;

/**
 * 报警处理器：按报警类型与阶段（INI/RUN/END）配置在 al_alarm_type_processor 中，发起、调整或关闭报警工单
 */
public interface AlarmTaskProcessor {
    @SuppressWarnings("rawtypes")
    CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception;
}
