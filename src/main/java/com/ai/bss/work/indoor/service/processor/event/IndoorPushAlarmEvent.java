/*
 * Fans an alarm push event out into one work task per target worker and hands that list to a push
 * handler. The handler bean is resolved first, so without one the method returns an empty OK
 * response before the event is even saved. Next the charValueSet payload is parsed into alarm
 * details, the task spec is found, the event is saved, and a template task is built and linked to
 * the alarm's task id. Target worker IDs come from a condition query. Each target gets a
 * JSON-based copy of the template with its own id, the copies are saved in one batch and pushed,
 * and the template is returned.
 */
package com.ai.bss.work.indoor.service.processor.event;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.util.SequenceUtils;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.alarm.EntityAlarmPushQuery;
import com.ai.bss.work.indoor.service.api.push.PushEntityAlarmHandle;
import com.ai.bss.work.repository.task.WorkEventRepository;
import com.ai.bss.work.repository.task.WorkTaskRepository;
import com.ai.bss.work.service.ability.WorkTaskAbility;
import com.ai.bss.work.service.helper.WorkTaskHelper;
import com.ai.bss.work.service.processor.approval.ApprovalRequestEventProcessor;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpec;
import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IndoorPushAlarmEvent extends ApprovalRequestEventProcessor {

	private static final Logger log = LoggerFactory.getLogger(IndoorPushAlarmEvent.class);

	@Autowired
	WorkTaskAbility workTaskAbility;

	@Autowired
	WorkEventRepository workEventRepository;

	@Autowired
	WorkTaskRepository workTaskRepository;

	@Autowired
	EntityAlarmPushQuery entityAlarmPushQuery;

	@Override
	public CommonResponse<WorkTask> handleWorkEvent(CommonResponse response, WorkEvent requestWorkEvent,
			WorkTaskSpecPolicy workTaskSpecPolicy) throws ParseException, ReflectiveOperationException {

		PushEntityAlarmHandle pushHandle = null;
		try {
			pushHandle = SpringUtil.getBean(PushEntityAlarmHandle.class);
		} catch (Exception e) {
			log.info("PushEntityAlarmHandle implementor is null");
			// Returning here leaves the whole handler a no-op when push is unavailable: no payload
			// parse, spec lookup, event or task is touched.
			return CommonResponse.ok(null);
		}
		if (Objects.isNull(pushHandle)) {
			return CommonResponse.ok(null);
		}

		log.debug("创建推送告警任务");
		ViolationAlarmInfoBean infoBean = JSON.parseObject(requestWorkEvent.getCharValueSet(),
				ViolationAlarmInfoBean.class);
		// A payload that parses to null aborts with AlarmTypeNotFound before the event is saved.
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
		WorkTask workTask = WorkTaskHelper.newWorkTaskAndOrder(requestWorkEvent, workTaskSpec,
				requestWorkEvent.getCreateDate(), WorkTask.class);

		// The new task points back at the alarm task whose id the payload carries.
		workTask.setRelateWorkTaskId(infoBean.getAlarmWorkTaskId());
		workTask.setQuantity(TypeUtils.castToString(infoBean.getQuantity()));

		// 排查任务授权到哪几个App
		List<String> pushTargetWorkerIdList = getPushTargetWorkerIdList(infoBean);

		List<WorkTask> workTaskList = new ArrayList<WorkTask>();
		// CollectionUtils.isNotEmpty is false for null as well as for an empty list, so a null
		// query result simply yields no tasks.
		if (CollectionUtils.isNotEmpty(pushTargetWorkerIdList)) {
			// 深拷贝设置任务实体
			String workTaskJson = JSON.toJSONString(workTask);
			WorkTask task = null;
			for (String pushTargetWorkerId : pushTargetWorkerIdList) {
				task = JSONObject.parseObject(workTaskJson, WorkTask.class);
				// Each copy takes a fresh id from the sequence generator, seeded by the template's
				// creation time and class, instead of keeping the template's id.
				task.setWorkTaskId(SequenceUtils.generateFormatSequence(workTask.getTaskCreateTime(), workTask.getClass()));
				task.setWorkEmployeeRoleId(pushTargetWorkerId);
				workTaskList.add(task);
			}
		}
		// saveAll runs even when the list is empty, and the push below is still called with that
		// empty list.
		workTaskList = workTaskRepository.saveAll(workTaskList);

		// 向App推送弹窗任务
		CommonRequest<List<WorkTask>> workTaskListRequest = CommonRequest.builder().data(workTaskList).build();
		pushHandle.pushEntityAlarm(workTaskListRequest);

		// The response carries the template, not the saved per-worker copies.
		return CommonResponse.ok(workTask);
	}

	/**
	 * Builds query conditions from the alarm details and asks EntityAlarmPushQuery which workers
	 * should get the task. Every query carries alarmTypeCode and alarmEntityType, and the entity
	 * type decides the rest. Any type other than WOR, CAR or TOL is queried with those two keys
	 * only.
	 */
	private List<String> getPushTargetWorkerIdList(ViolationAlarmInfoBean infoBean) {
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
		conditionMap.put("alarmEntityType", infoBean.getEntityType());

		if ("WOR".equals(infoBean.getEntityType())) { // 工人关联主要实体为区域

			// For a worker, the alarm entity is the map area, and the worker plus the listed
			// entity ids are the users.
			conditionMap.put("alarmEntityId", infoBean.getMapAreaId());
			conditionMap.put("userEntityId", infoBean.getEntityId());
			conditionMap.put("userEntityIdList", infoBean.getEntityIdList());

		} else if ("CAR".equals(infoBean.getEntityType())) {

			// For a car, the alarm entity is again the map area, with the related employee list as
			// users.
			conditionMap.put("alarmEntityId", infoBean.getMapAreaId());
			conditionMap.put("userEntityIdList", infoBean.getRelWorkEmployeeIdList());

		} else if ("TOL".equals(infoBean.getEntityType())) {

			// For a tool, the alarm entity is the tool itself, and its single related employee is
			// the user.
			conditionMap.put("alarmEntityId", infoBean.getEntityId());
			conditionMap.put("userEntityId", infoBean.getRelWorkEmployeeId());

		}
		// 确认排错任务授权到哪几个App
		List<String> pushTargetWorkerIdList = entityAlarmPushQuery
				.queryWorkerTargetByConditions(new CommonRequest<Map<String, Object>>(conditionMap)).getData();
		// The result may be null; the caller treats that the same as an empty list.
		return pushTargetWorkerIdList;
	}
}
