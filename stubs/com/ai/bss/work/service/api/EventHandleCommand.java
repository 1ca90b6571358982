package com.ai.bss.work.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkTask;

/**
 * 替身：平台工单引擎的事件处理入口。
 */
public interface EventHandleCommand {
    CommonResponse<WorkTask> handleEvent(CommonRequest<WorkEvent> workEventRequest) throws ReflectiveOperationException;
}
