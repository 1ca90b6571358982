/*
 * Test double for the two alarm-task push callbacks: instead of pushing anywhere, each call
 * appends the request's data to PUSHED, whether that data is a list of closed tasks or a single
 * task.
 */
package com.ai.testsupport;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.service.api.push.PushEntityAlarmTaskAutoCloseHandle;
import com.ai.bss.work.indoor.service.api.push.PushEntityAlarmToManageHandle;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.test.context.TestComponent;
import org.springframework.context.annotation.Primary;

/**
 * 测试用的报警工单推送回调：记下每次推送的内容（放在组件扫描的包之外，只由 @Import 引入；标为 @Primary，先于 App 推送服务的替身）
 */
@TestComponent
@Primary
public class RecordingPushHandles implements PushEntityAlarmTaskAutoCloseHandle, PushEntityAlarmToManageHandle {
    /**
     * Being static, it collects entries from every instance and test in call order until something
     * clears the list.
     */
    public static final List<Object> PUSHED = new ArrayList<>();

    @Override
    public void pushEntityCloseAlarmTask(CommonRequest<List<WorkTaskIndoorAlarm>> request) {
        PUSHED.add(request.getData());
    }

    @Override
    public void pushAppEntityAlarm(CommonRequest<WorkTaskIndoorAlarm> request) {
        PUSHED.add(request.getData());
    }
}
