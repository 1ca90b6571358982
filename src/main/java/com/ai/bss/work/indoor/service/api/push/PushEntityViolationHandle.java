/*
 * A callback that receives a list of platform WorkTask objects per call and returns nothing to the
 * caller.
 */
package com.ai.bss.work.indoor.service.api.push;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.task.model.common.WorkTask;

import java.util.List;

/**
 * 向违规人员的 App 推送违规任务（回调，由平台的应用实现；未实现时跳过推送）
 */
public interface PushEntityViolationHandle {
    void pushEntityViolationInfo(CommonRequest<List<WorkTask>> request);
}
