/*
 * Moves indoor alarm tasks through their states and, on close, marks their linked WorkEvent
 * records as successful. The four manual operations each load one task by id, throw
 * ComponentBusinessException with AlarmTaskNotFound when it is absent, set status, status time and
 * process memo, and save within a transaction. The three auto-close entry points gather tasks,
 * either through the DAO by alarm type and entity or exactly as given. They pass them to one
 * private routine that closes them in bulk, updates their events, then pushes the closed list to a
 * PushEntityAlarmTaskAutoCloseHandle bean when the Spring context provides one.
 */
package com.ai.bss.work.indoor.service.alarm;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.dao.alarm.WorkTaskIndoorAlarmDao;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.repository.WorkTaskIndoorAlarmRepository;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskIndoorAlarmCommand;
import com.ai.bss.work.indoor.service.api.push.PushEntityAlarmTaskAutoCloseHandle;
import com.ai.bss.work.repository.task.WorkEventRepository;
import com.ai.bss.work.task.model.common.WorkEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WorkTaskIndoorAlarmCommandImpl implements WorkTaskIndoorAlarmCommand {

    private static final Logger log = LoggerFactory.getLogger(WorkTaskIndoorAlarmCommandImpl.class);

    /**
     * Loads single tasks by id and saves task changes, one at a time or in bulk.
     */
    @Autowired
    WorkTaskIndoorAlarmRepository workTaskIndoorAlarmRepository;

    /**
     * Used only to find the open tasks that the auto-close entry points act on.
     */
    @Autowired
    WorkTaskIndoorAlarmDao workTaskIndoorAlarmDao;

    /**
     * Holds the events that tasks point to through eventId; closing a task updates its event here.
     */
    @Autowired
    WorkEventRepository workEventRepository;

    /**
     * 确认告警任务,更新处理标识为运行中
     *
     * @param workTaskIdRequest 任务ID
     * @return 告警任务
     */
    @Transactional
    public CommonResponse<WorkTaskIndoorAlarm> confirmAlarmTask(
            CommonRequest<String> workTaskIdRequest) {
        // A missing task is an error here, unlike the query service, which answers a missing id
        // with ok(null).
        WorkTaskIndoorAlarm workTaskIndoorAlarm = workTaskIndoorAlarmRepository.findById(workTaskIdRequest.getData()).orElse(null);
        if(workTaskIndoorAlarm == null){
            throw new ComponentBusinessException(CommonResponse.fail(IndoorResponseCode.AlarmTaskNotFound.getCode(), IndoorResponseCode.AlarmTaskNotFound.getMessage()));
        }else{
            //处理标识为运行中，处理意见为1
            workTaskIndoorAlarm.setStatus("RUN");
            // Every state change in this class stamps statusTime together with the new status.
            workTaskIndoorAlarm.setStatusTime(new Date());
            workTaskIndoorAlarm.setProcessMemo("1");
            //更新
            workTaskIndoorAlarm = workTaskIndoorAlarmRepository.save(workTaskIndoorAlarm);
            return CommonResponse.ok(workTaskIndoorAlarm);
        }
    }

    /**
     * 告警任务误报,更新处理标识为错误
     *
     * @param workTaskIdRequest 任务ID
     * @return 告警任务
     */
    @Transactional
    public CommonResponse<WorkTaskIndoorAlarm> falseAlarmTask(
            CommonRequest<String> workTaskIdRequest) {
        WorkTaskIndoorAlarm workTaskIndoorAlarm = workTaskIndoorAlarmRepository.findById(workTaskIdRequest.getData()).orElse(null);
        if(workTaskIndoorAlarm == null){
            throw new ComponentBusinessException(CommonResponse.fail(IndoorResponseCode.AlarmTaskNotFound.getCode(), IndoorResponseCode.AlarmTaskNotFound.getMessage()));
        }else{
            //处理标识为误报，处理意见为5
            workTaskIndoorAlarm.setIsFalseAlarm("1");
            workTaskIndoorAlarm.setCloseTime(new Date());
            workTaskIndoorAlarm.setStatus("FAL");
            workTaskIndoorAlarm.setStatusTime(new Date());
            workTaskIndoorAlarm.setProcessMemo("5");
            //更新
            workTaskIndoorAlarm = workTaskIndoorAlarmRepository.save(workTaskIndoorAlarm);
            return CommonResponse.ok(workTaskIndoorAlarm);
        }
    }

    /**
     * 关闭告警.流水更新为已完成，关联事件更新为处理成功
     *
     * @param workTaskIdRequest 任务ID
     * @return 告警任务
     */
    @Transactional
    public CommonResponse<WorkTaskIndoorAlarm> closeAlarmTask(
            CommonRequest<String> workTaskIdRequest) {
        WorkTaskIndoorAlarm workTaskIndoorAlarm = workTaskIndoorAlarmRepository.findById(workTaskIdRequest.getData()).orElse(null);
        if(workTaskIndoorAlarm == null){
            throw new ComponentBusinessException(CommonResponse.fail(IndoorResponseCode.AlarmTaskNotFound.getCode(), IndoorResponseCode.AlarmTaskNotFound.getMessage()));
        }else{
            //处理标识为已关闭，处理意见为5
            workTaskIndoorAlarm.setCloseTime(new Date());
            // Manual close uses status END and memo "5". Auto-close instead uses CLO and memo "3",
            // so the two can be told apart.
            workTaskIndoorAlarm.setStatus("END");
            workTaskIndoorAlarm.setStatusTime(new Date());
            workTaskIndoorAlarm.setProcessMemo("5");
            //更新
            workTaskIndoorAlarm = workTaskIndoorAlarmRepository.save(workTaskIndoorAlarm);
            //同时更新事件为处理成功
            WorkEvent workEvent =  workEventRepository.findById(workTaskIndoorAlarm.getEventId()).orElse(null);
            if (workEvent != null) {
                workEvent.setProcessStatus("SUC");
                workEvent.setProcessTime(new Date());
                workEventRepository.save(workEvent);
            }
            return CommonResponse.ok(workTaskIndoorAlarm);
        }
    }

    /**
     * 删除告警.流水更新为已误报，状态失效
     *
     * @param workTaskIdRequest 任务ID
     * @return 告警任务
     */
    @Transactional
    public CommonResponse<WorkTaskIndoorAlarm> deleteAlarmTask(CommonRequest<String> workTaskIdRequest) {
        WorkTaskIndoorAlarm workTaskIndoorAlarm = workTaskIndoorAlarmRepository.findById(workTaskIdRequest.getData()).orElse(null);
        if(workTaskIndoorAlarm == null){
            throw new ComponentBusinessException(CommonResponse.fail(IndoorResponseCode.AlarmTaskNotFound.getCode(), IndoorResponseCode.AlarmTaskNotFound.getMessage()));
        }else{
            //处理标识为误报，数据失效，处理意见为7
            workTaskIndoorAlarm.setIsFalseAlarm("1");
            workTaskIndoorAlarm.setCloseTime(new Date());
            workTaskIndoorAlarm.setStatus("FAL");
            workTaskIndoorAlarm.setStatusTime(new Date());
            // Delete keeps the record and only sets dataStatus "0" on top of the false-alarm
            // fields. Memo "7" separates it from falseAlarmTask's "5".
            workTaskIndoorAlarm.setDataStatus("0");
            workTaskIndoorAlarm.setProcessMemo("7");
            //更新
            workTaskIndoorAlarm = workTaskIndoorAlarmRepository.save(workTaskIndoorAlarm);
            return CommonResponse.ok(workTaskIndoorAlarm);
        }
    }

    /**
     * 自动关闭告警任务。根据告警触发实体自动关闭告警。
     *
     * @param infoBeanRequest 告警信息bean
     * @return 告警任务
     */
    @Override
    @Transactional
    public CommonResponse<List<WorkTaskIndoorAlarm>> autoCloseAlarmTaskByViolationInfo(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest) {
        ViolationAlarmInfoBean infoBean = infoBeanRequest.getData();
        // entityType, entityId and alarmTypeCode must all be non-empty, or the response is
        // ok(null). mapAreaId is optional and passed through as is.
        if(infoBean == null || StringUtils.isAnyEmpty(infoBean.getEntityType(),infoBean.getEntityId(),infoBean.getAlarmTypeCode())){
            return CommonResponse.ok(null);
        }
        List<WorkTaskIndoorAlarm> alarmList =  workTaskIndoorAlarmDao.findWorkTaskListByNotClose(infoBean.getAlarmTypeCode(), infoBean.getEntityType(), infoBean.getEntityId(), infoBean.getMapAreaId());
        // autoCloseAlarmTask changes these same objects, so the returned list shows them with
        // status CLO.
        autoCloseAlarmTask(alarmList);
        return CommonResponse.ok(alarmList);
    }

    /**
     * 自动关闭告警任务。根据告警触发实体类型自动关闭告警，不限实体ID。
     *
     * @param infoBeanRequest 告警信息bean
     * @return 告警任务
     */
    @Override
    @Transactional
    public CommonResponse<List<WorkTaskIndoorAlarm>> autoCloseAlarmTaskByEntityType(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest) {
        ViolationAlarmInfoBean infoBean = infoBeanRequest.getData();
        if(infoBean == null || StringUtils.isAnyEmpty(infoBean.getEntityType(),infoBean.getAlarmTypeCode())){
            return CommonResponse.ok(null);
        }
        // Passing null for the entity id means the lookup is not narrowed to one entity of the
        // type.
        List<WorkTaskIndoorAlarm> alarmList = workTaskIndoorAlarmDao.findWorkTaskListByNotClose(infoBean.getAlarmTypeCode(), infoBean.getEntityType(),null, infoBean.getMapAreaId());
        autoCloseAlarmTask(alarmList);
        return CommonResponse.ok(alarmList);
    }

    /**
     * 自动关闭告警列表中的待关闭告警
     *
     * @param alarmListRequest 告警任务列表
     * @return 空结果
     */
    @Override
    @Transactional
    public CommonResponse<Void> autoCloseAlarmTaskByAlarmList(CommonRequest<List<WorkTaskIndoorAlarm>> alarmListRequest) {
        // Tasks are closed exactly as supplied, without rechecking their current status.
        autoCloseAlarmTask(alarmListRequest.getData());
        return CommonResponse.ok(null);
    }

    /**
     * Closes each task, saves all tasks, then updates the linked events, then pushes the saved
     * list, in that order.
     */
    private void autoCloseAlarmTask(List<WorkTaskIndoorAlarm> alarmList){
        // A null or empty list returns at once, so nothing is saved and nothing is pushed.
        if(CollectionUtils.isEmpty(alarmList)){return;}
        List<String> eventIdList = new ArrayList<>();
        // Each task gets status CLO, memo "3" and opId "0". Its eventId is collected for the
        // single event lookup below.
        alarmList.forEach(alarm -> {
            //处理标识为已关闭，处理意见为3
            alarm.setCloseTime(new Date());
            alarm.setStatus("CLO");
            alarm.setStatusTime(new Date());
            alarm.setProcessMemo("3");
            alarm.setOpId("0");
            eventIdList.add(alarm.getEventId());
        });
        // Tasks are saved before their events are looked up, and the push below sends this saved
        // list.
        alarmList = workTaskIndoorAlarmRepository.saveAll(alarmList);
        // One query fetches all events for the collected ids. Ids with no stored event are simply
        // not updated.
        List<WorkEvent> workEventList = workEventRepository.findByEventIdIn(eventIdList);
        if(CollectionUtils.isNotEmpty(workEventList)){
            workEventList.forEach(workEvent -> {
                workEvent.setProcessStatus("SUC");
                workEvent.setProcessTime(new Date());
                workEvent.setOpId("0");
            });
            workEventRepository.saveAll(workEventList);
        }
        //推送自动关闭的告警，未配置推送实现时跳过
        PushEntityAlarmTaskAutoCloseHandle closeAlarmTaskHandle = null;
        // getBean throws when the context has no matching bean. Catching that exception logs it at
        // info level and skips the push, so the close is kept without a push implementation.
        try{
            closeAlarmTaskHandle = SpringUtil.getBean(PushEntityAlarmTaskAutoCloseHandle.class);
        }catch (Exception e){
            log.info("PushEntityAlarmTaskAutoCloseHandle implementor is null");
        }
        if(Objects.nonNull(closeAlarmTaskHandle)){
            log.debug("推送自动关闭报警信息");
            closeAlarmTaskHandle.pushEntityCloseAlarmTask(new CommonRequest(alarmList));
        }
    }
}
