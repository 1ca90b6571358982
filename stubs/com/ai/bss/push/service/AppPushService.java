package com.ai.bss.push.service;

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
import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 替身：平台的 App 推送服务。实现 service.api.push 的六个推送回调，只在日志中记下要推送的内容与推送对象，不真正推送。
 */
@Service
public class AppPushService implements PushEntityAlarmHandle, PushEntityAlarmTaskAutoCloseHandle, PushEntityAlarmToManageHandle,
        PushEntityViolationEndToManageHandle, PushEntityViolationHandle, PushEntityViolationToManageHandle {
    private static final Logger log = LoggerFactory.getLogger(AppPushService.class);

    @Override
    public void pushEntityAlarm(CommonRequest<List<WorkTask>> request) {
        log.info("向 App {} 推送报警任务：{}", recipients(request.getData()), JSON.toJSONString(request.getData()));
    }

    @Override
    public void pushEntityCloseAlarmTask(CommonRequest<List<WorkTaskIndoorAlarm>> request) {
        log.info("向管理端推送自动关闭的报警工单：{}", JSON.toJSONString(request.getData()));
    }

    @Override
    public void pushAppEntityAlarm(CommonRequest<WorkTaskIndoorAlarm> request) {
        log.info("向管理端推送新的报警工单：{}", JSON.toJSONString(request.getData()));
    }

    @Override
    public void pushEntityViolationEnd(CommonRequest<ViolationAlarmInfoBean> request) {
        log.info("向管理端推送违规结束：{}", JSON.toJSONString(request.getData()));
    }

    /**
     * PushEntityViolationHandle（违规任务列表，推给违规人员的 App）与 PushEntityViolationToManageHandle（违规信息，推给管理端）
     * 的同名方法擦除后相同，在此一并实现
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void pushEntityViolationInfo(CommonRequest request) {
        if (request.getData() instanceof List) {
            log.info("向 App {} 推送违规任务：{}", recipients((List<WorkTask>) request.getData()), JSON.toJSONString(request.getData()));
        } else {
            log.info("向管理端推送违规信息：{}", JSON.toJSONString(request.getData()));
        }
    }

    private static List<String> recipients(List<WorkTask> workTaskList) {
        return workTaskList.stream().map(WorkTask::getWorkEmployeeRoleId).collect(Collectors.toList());
    }
}
