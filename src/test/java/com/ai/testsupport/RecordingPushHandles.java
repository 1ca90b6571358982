package com.ai.testsupport;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.push.PushEntityAlarmHandle;
import com.ai.bss.work.indoor.service.api.push.PushEntityAlarmTaskAutoCloseHandle;
import com.ai.bss.work.indoor.service.api.push.PushEntityAlarmToManageHandle;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationEndToManageHandle;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationHandle;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationToManageHandle;
import com.ai.bss.work.task.model.common.WorkTask;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.test.context.TestComponent;

/**
 * 测试用的推送回调实现：记下每次推送的内容（放在组件扫描的包之外，只由 @Import 引入）
 */
@TestComponent
public class RecordingPushHandles implements PushEntityAlarmHandle, PushEntityAlarmTaskAutoCloseHandle,
        PushEntityAlarmToManageHandle, PushEntityViolationEndToManageHandle, PushEntityViolationToManageHandle {
    public static final List<Object> PUSHED = new ArrayList<>();

    @Override
    public void pushEntityAlarm(CommonRequest<List<WorkTask>> request) {
        PUSHED.add(request.getData());
    }

    @Override
    public void pushEntityCloseAlarmTask(CommonRequest<List<WorkTaskIndoorAlarm>> request) {
        PUSHED.add(request.getData());
    }

    @Override
    public void pushAppEntityAlarm(CommonRequest<WorkTaskIndoorAlarm> request) {
        PUSHED.add(request.getData());
    }

    @Override
    public void pushEntityViolationEnd(CommonRequest<ViolationAlarmInfoBean> request) {
        PUSHED.add(request.getData());
    }

    @Override
    public void pushEntityViolationInfo(CommonRequest<ViolationAlarmInfoBean> request) {
        PUSHED.add(request.getData());
    }

    /** 与上面同名方法擦除后相同，单独实现 */
    @TestComponent
    public static class ViolationTaskHandle implements PushEntityViolationHandle {
        @Override
        public void pushEntityViolationInfo(CommonRequest<List<WorkTask>> request) {
            PUSHED.add(request.getData());
        }
    }
}
