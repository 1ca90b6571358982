/*
 * Closes push tasks received in the App. The results are the platform WorkTask type, not the
 * indoor alarm type.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.task.model.common.WorkTask;

import java.util.List;

/**
 * App 收到的推送任务的关闭
 */
public interface WorkTaskPushCommand {
    CommonResponse<WorkTask> closePushViolationAlarmTaskById(CommonRequest<String> workTaskIdRequest);

    /**
     * The per-employee forms take a String employee id and return a list of tasks.
     */
    CommonResponse<List<WorkTask>> closePushViolationByEmployeeId(CommonRequest<String> employeeIdRequest);

    CommonResponse<List<WorkTask>> closePushAlarmByEmployeeId(CommonRequest<String> employeeIdRequest);
}
