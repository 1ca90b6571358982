/*
 * Turns an indoor alarm work event into a saved alarm work task and notifies an app about it. The
 * event's charValueSet JSON is parsed into the alarm details. If the payload parses to null, the
 * handler throws an AlarmTypeNotFound business error before anything is saved. Otherwise it looks
 * up the task spec, saves the event, builds a WorkTaskIndoorAlarm from the event and spec, fills
 * it from the details and saves it. Only then does it run the optional push step, and the saved
 * task is returned whether or not a push handler exists.
 */
package com.ai.bss.work.indoor.service.processor.event;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.repository.WorkTaskIndoorAlarmRepository;
import com.ai.bss.work.indoor.service.api.push.PushEntityAlarmToManageHandle;
import com.ai.bss.work.repository.task.WorkEventRepository;
import com.ai.bss.work.service.ability.WorkTaskAbility;
import com.ai.bss.work.service.helper.WorkTaskHelper;
import com.ai.bss.work.service.processor.approval.ApprovalRequestEventProcessor;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpec;
import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.text.ParseException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IndoorEntityAlarmEventProcessor extends ApprovalRequestEventProcessor {
	private static final Logger log = LoggerFactory.getLogger(IndoorEntityAlarmEventProcessor.class);

	@Autowired
	WorkTaskAbility workTaskAbility;

	@Autowired
	WorkEventRepository workEventRepository;

	@Autowired
	WorkTaskIndoorAlarmRepository workTaskIndoorAlarmRepository;

	@Override
	public CommonResponse<WorkTask> handleWorkEvent(CommonResponse response, WorkEvent requestWorkEvent,
			WorkTaskSpecPolicy workTaskSpecPolicy) throws ParseException, ReflectiveOperationException {

		// 获取告警详情信息
		ViolationAlarmInfoBean infoBean = JSON.parseObject(requestWorkEvent.getCharValueSet(),
				ViolationAlarmInfoBean.class);
		if (infoBean == null) {
			throw new ComponentBusinessException(CommonResponse.fail(IndoorResponseCode.AlarmTypeNotFound.getCode(),
					IndoorResponseCode.AlarmTypeNotFound.getMessage()));
		}

		// 根据组织id和工作规格获取任务规格对象
		WorkTaskSpec workTaskSpec = workTaskAbility.findWorkTaskSpecByOrgIdAndSpecType(
				requestWorkEvent.getWorkOrgRoleId(), workTaskSpecPolicy.getWorkSpecTypeId());

		// 保存事件
		workEventRepository.save(requestWorkEvent);

		// 根据事件和任务规格，创建任务和任务单
		WorkTaskIndoorAlarm workTask = WorkTaskHelper.newWorkTaskAndOrder(requestWorkEvent, workTaskSpec,
				requestWorkEvent.getCreateDate(), WorkTaskIndoorAlarm.class);
		// Fields are copied from the parsed details; the entity id fills both the target employee
		// role and the core entity id.
		workTask.setAlarmLevelId(infoBean.getAlarmLevelId());
		workTask.setAlarmTypeCode(infoBean.getAlarmTypeCode());
		workTask.setAlarmLocation(infoBean.getAlarmLocation());
		workTask.setAlarmMemo(infoBean.getAlarmMemo());
		workTask.setTargetEmployeeRoleId(infoBean.getEntityId());
		workTask.setCoreEntityType(infoBean.getEntityType());
		workTask.setCoreEntityId(infoBean.getEntityId());
		workTask.setCoreEntityCode(infoBean.getEntityCode());
		workTask.setCoreEntityName(infoBean.getEntityName());
		workTask.setMapAreaId(infoBean.getMapAreaId());
		workTask.setFloorId(infoBean.getFloorId());
		// Every new alarm task starts with the false-alarm flag and the process memo both set to
		// "0".
		workTask.setIsFalseAlarm("0");
		// Quantity is stored as a string; TypeUtils.castToString converts whatever type the bean
		// holds and passes null through.
		workTask.setQuantity(TypeUtils.castToString(infoBean.getQuantity()));
		workTask.setProcessMemo("0");
		// The saved instance replaces the local one, so the push and the response both use what
		// the repository returned.
		workTask = workTaskIndoorAlarmRepository.save(workTask);

		// 通知app弹窗
		executePushAlarmWorkTask(workTask, requestWorkEvent);

		return CommonResponse.ok(workTask);
	}

	/**
	 * Pushes the saved task through an optional handler bean. If the lookup throws, it is logged
	 * at info level and the push is skipped without failing alarm creation, and a null bean is
	 * skipped the same way.
	 */
	private void executePushAlarmWorkTask(WorkTaskIndoorAlarm workTask, WorkEvent requestWorkEvent) {
		PushEntityAlarmToManageHandle pushHandle = null;
		try {
			pushHandle = SpringUtil.getBean(PushEntityAlarmToManageHandle.class);
		} catch (Exception e) {
			log.info("PushEntityAlarmToManageHandle implementor is null");
			return;
		}
		if (Objects.isNull(pushHandle)) {
			return;
		}

		log.debug("创建告警弹窗任务");
		// The raw event payload is attached after the save, so the handler receives the alarm
		// details together with the task.
		workTask.setCharValueSet(requestWorkEvent.getCharValueSet());
		CommonRequest<WorkTaskIndoorAlarm> workTaskRequest = CommonRequest.builder().data(workTask).build();
		pushHandle.pushAppEntityAlarm(workTaskRequest);
	}

}
