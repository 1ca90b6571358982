/*
 * A single callback that receives a batch of platform WorkTask objects in one request and returns
 * nothing to the caller.
 */
package com.ai.bss.work.indoor.service.api.push;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.task.model.common.WorkTask;

import java.util.List;

/**
 * 向推送对象的 App 推送报警任务（回调，由平台的应用实现；未实现时跳过推送）
 */
public interface PushEntityAlarmHandle {
    void pushEntityAlarm(CommonRequest<List<WorkTask>> request);
}
