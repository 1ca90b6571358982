package com.ai.bss.work.service.api;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.repository.task.WorkTaskSpecPolicyRepository;
import com.ai.bss.work.service.processor.approval.ApprovalRequestEventProcessor;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;

import cn.hutool.extra.spring.SpringUtil;

import java.text.ParseException;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 替身：平台工单引擎的事件处理。按事件的 eventSpecId 取策略配置（wm_work_task_spec_policy），
 * 交给其中配置的处理器 Bean，并返回处理器的结果。
 */
@Service("eventHandleCommand")
public class EventHandleCommandImpl implements EventHandleCommand {
    @Autowired
    WorkTaskSpecPolicyRepository workTaskSpecPolicyRepository;

    @Override
    public CommonResponse<WorkTask> handleEvent(CommonRequest<WorkEvent> workEventRequest) throws ReflectiveOperationException {
        WorkEvent workEvent = workEventRequest.getData();
        WorkTaskSpecPolicy policy = workEvent == null || workEvent.getEventSpecId() == null ? null
                : workTaskSpecPolicyRepository.findById(workEvent.getEventSpecId()).orElse(null);
        if (policy == null) {
            return CommonResponse.fail("40401", "事件规格未配置");
        }
        if (workEvent.getCreateDate() == null) {
            workEvent.setCreateDate(new Date());
        }
        ApprovalRequestEventProcessor processor = (ApprovalRequestEventProcessor) SpringUtil.getBean(
                Class.forName(policy.getProcessorClassName()));
        try {
            return processor.handleWorkEvent(CommonResponse.ok(null), workEvent, policy);
        } catch (ParseException e) {
            throw new ComponentBusinessException(CommonResponse.fail("40402", e.getMessage()));
        }
    }
}
