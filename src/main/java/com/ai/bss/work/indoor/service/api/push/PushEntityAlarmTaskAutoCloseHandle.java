/*
 * A callback that receives the alarm work tasks as one list per call and returns nothing to the
 * caller.
 */
package com.ai.bss.work.indoor.service.api.push;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;

import java.util.List;

/**
 * 推送自动关闭的报警工单（回调，由平台的应用实现；未实现时跳过推送）
 */
public interface PushEntityAlarmTaskAutoCloseHandle {
    void pushEntityCloseAlarmTask(CommonRequest<List<WorkTaskIndoorAlarm>> request);
}
