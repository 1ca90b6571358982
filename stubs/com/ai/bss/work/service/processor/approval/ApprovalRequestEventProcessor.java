package com.ai.bss.work.service.processor.approval;

import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;

import java.text.ParseException;

/**
 * 替身：平台工单引擎的事件处理器基类，按事件规格策略配置的类名被调用。
 */
public abstract class ApprovalRequestEventProcessor {
    @SuppressWarnings("rawtypes")
    public abstract CommonResponse<WorkTask> handleWorkEvent(CommonResponse response, WorkEvent requestWorkEvent,
            WorkTaskSpecPolicy workTaskSpecPolicy) throws ParseException, ReflectiveOperationException;
}
