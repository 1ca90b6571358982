/*
 * Raises a stay-overtime alarm for an entity in a map area, and raises it again when the alarm
 * level changes. triggerAlarmTaskEven requires an alarm level for the area and looks up alarm
 * tasks not yet closed. If the first open task's level id equals the bean's, it returns with no
 * action. Otherwise it closes all of them, then builds the memo and passes the bean to the
 * inherited triggerWorkerAlarmEvent.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;
import com.ai.bss.work.indoor.service.utils.MessagePushContextHolder;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class WorkerOvertimeRunAlarmProcessor extends PublicAlarmProcessor implements AlarmTaskProcessor{

	private static final Logger log = LoggerFactory.getLogger(WorkerOvertimeRunAlarmProcessor.class);

	@Override
	public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception {
		log.debug("run workerOvertime alarm processor");
				
		//判断该地区是否有报警等级
		if(!super.getAlarmLevelMapByMapArea(infoBean)) {
			log.debug("报警等级为空");
			return CommonResponse.ok(null);
		}
		
		//查询未关闭的报警任务
		List<WorkTaskIndoorAlarm> taskList = workTaskIndoorAlarmQuery.queryWorkTaskIndoorAlarmListByNotClose(new CommonRequest(infoBean)).getData();
		// An empty list skips straight to creation. Only the first open task's level is compared,
		// while every task in the list is closed when it differs.
		if(CollectionUtils.isNotEmpty(taskList)) {
			//判断等级的值是不是变化，是则修改，否则不处理
			if(taskList.get(0).getAlarmLevelId().equals(infoBean.getAlarmLevelId())){
				log.debug("报警等级未改变");
				return CommonResponse.ok(null);
			}else {
				//自动关闭报警任务
				workTaskIndoorAlarmCommand.autoCloseAlarmTaskByAlarmList(new CommonRequest(taskList));
			}
		}
		
		infoBean.setAlarmMemo(getAlarmMemo(infoBean));
		//触发创建
		log.debug("新增报警信息...");
		return super.triggerWorkerAlarmEvent(infoBean);
	}
	
	/**
	 * Unlike the crossover and over-capacity processors, no user lookup is made, and content
	 * lacking 【 or 】 is returned as is with no name prefix.
	 */
	private String getAlarmMemo(ViolationAlarmInfoBean infoBean){
		try {					
			//判断是否有对应设置的告警信息的配置,有就找出告警推送信息
			Map<String, Object> conditionMap = new HashMap<String, Object>();
			conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
			conditionMap.put("alarmEntityType", infoBean.getEntityType());
			conditionMap.put("alarmEntityId", infoBean.getMapAreaId());
			Map<String,Object> alarmPushMap = entityAlarmPushQuery.queryPushContentAndMethodByConditions(new CommonRequest(conditionMap)).getData();
			if(alarmPushMap==null || alarmPushMap.get("pushContent")==null) {
				//默认报警信息内容
				return defaultAlarmMemo(infoBean);
			}
			String pushContent = alarmPushMap.get("pushContent").toString();
			if (pushContent.length() < 3) {
				//默认报警信息内容
				return defaultAlarmMemo(infoBean);
			} else {
				if (pushContent.indexOf("【") == -1 || pushContent.indexOf("】") == -1) {
					//将报警信息内容设置成推送内容
					return pushContent;
				} else {
					// The template must be set before the alarmLevel parameter is added and the
					// message is read.
					MessagePushContextHolder.setMessageTemplate(pushContent);
					Map<String, String> param = new HashMap<>();
					param.put("alarmLevel", infoBean.getAlarmLevelName());
					MessagePushContextHolder.add(param);
					
					return MessagePushContextHolder.getMessageInfo();
				}
			}
		}catch (Exception e) {
			// Any failure, including in the push lookup, falls back to the default memo.
			log.error("workerOvertime run getAlarmMemo is error:"+JSON.toJSONString(infoBean), e);
			
			//默认报警信息内容
			return defaultAlarmMemo(infoBean);
		}
	
	}
	
	/**
	 * A null or non-positive quantity counts as 1. For example, entity A with code 7, location R
	 * and quantity 15 gives "A(7)在R停留超时15min".
	 */
	private String defaultAlarmMemo(ViolationAlarmInfoBean infoBean) {
		//超时时长（分钟）
		int num = (infoBean.getQuantity() != null && infoBean.getQuantity() >= 1) ? infoBean.getQuantity() : 1;
		//用户名字
		String userName = infoBean.getEntityCode() == null ? infoBean.getEntityName() : infoBean.getEntityName()+"("+infoBean.getEntityCode()+")";
		String location = infoBean.getAlarmLocation() == null ? infoBean.getMapAreaName() : infoBean.getAlarmLocation();
		//默认报警信息内容
		return (userName + "在" + location +"停留超时" + num + "min");
	}

}
