/*
 * A callback that receives one WorkTaskIndoorAlarm per call rather than a list, with no return
 * value.
 */
package com.ai.bss.work.indoor.service.api.push;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;

/**
 * 向管理端推送新的报警工单（回调，由平台的应用实现；未实现时跳过推送）
 */
public interface PushEntityAlarmToManageHandle {
    void pushAppEntityAlarm(CommonRequest<WorkTaskIndoorAlarm> request);
}
