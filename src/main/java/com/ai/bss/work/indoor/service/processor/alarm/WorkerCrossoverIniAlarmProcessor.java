/*
 * Raises a crossover alarm for a map area from stored violation records. triggerAlarmTaskEven
 * finds records with the bean's alarm type, entity type and map area, stores their distinct entity
 * ids and count on the bean, and requires an alarm level for the area. It then auto-closes that
 * area's alarm tasks for the entity type, sets the memo and hands the bean to the inherited
 * triggerWorkerAlarmEvent. getAlarmMemo prefers configured push content and falls back to
 * defaultAlarmMemo.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.person.model.Individual;
import com.ai.bss.person.service.api.IndividualQuery;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;
import com.ai.bss.work.indoor.service.utils.MessagePushContextHolder;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkerCrossoverIniAlarmProcessor extends PublicAlarmProcessor implements AlarmTaskProcessor{

	
	private static final Logger log = LoggerFactory.getLogger(WorkerCrossoverIniAlarmProcessor.class);
	
	@Autowired
	IndividualQuery individualQuery;
	
	/**
	 * Both early exits return an ok response with null data and create no alarm.
	 */
	@Override
	public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception {

		log.debug("ini workerCrossover alarm processor");		
		//判断是否有相同告警事件类型、同一实体类型、同一地点（地区）的记录
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		// The record query uses the key alarmTypeId, while the push lookup in getAlarmMemo uses
		// alarmTypeCode; both take the bean's alarm type code.
		conditionMap.put("alarmTypeId", infoBean.getAlarmTypeCode());
		conditionMap.put("entityType", infoBean.getEntityType());
		conditionMap.put("mapAreaId", infoBean.getMapAreaId());
		//没有一条相同记录
		List<ViolationRecord> recordList = violationRecordQuery.queryViolationRecordByConditions(new CommonRequest(conditionMap)).getData();
		if(CollectionUtils.isEmpty(recordList)) {
			log.debug("未查询到越限的违规信息");
			return CommonResponse.ok(null);
		}else {
			// The set drops repeated ids, so records for e1, e2, e1 give the list [e1, e2] and
			// quantity 2, in HashSet order rather than record order.
			Set<String> entityIdSet = new HashSet<String>();
			recordList.forEach((action)->entityIdSet.add(action.getEntityId()));
			List<String> entityIdList = new ArrayList<String>(entityIdSet);
			infoBean.setEntityIdList(entityIdList);	
			infoBean.setQuantity(entityIdList.size());
		}
		
		//判断该地区是否有报警等级
		if(!super.getAlarmLevelMapByMapArea(infoBean)) {
			// Without a level, the method returns before any task is closed.
			log.debug("报警等级为空");
			return CommonResponse.ok(null);
		}
		
		//先自动关闭该地区下该实体类型的报警任务
		workTaskIndoorAlarmCommand.autoCloseAlarmTaskByEntityType(new CommonRequest(infoBean)).getData();
		
		// The memo reads the entity id list set above and the level name the bean holds after the
		// level check.
		infoBean.setAlarmMemo(getAlarmMemo(infoBean));
		//触发创建
		log.debug("新增报警信息...");
		return super.triggerWorkerAlarmEvent(infoBean);
	}

	/**
	 * For users A with code 01 and B without a code, the names become "A(01),B" once the trailing
	 * comma is deleted; with no users, the bean's own entity name and code are used. Content under
	 * three characters gives the default memo. Content missing 【 or 】 gives the names, a colon and
	 * the content. Content with both is rendered as a template.
	 */
	private String getAlarmMemo(ViolationAlarmInfoBean infoBean){
		try {
			//报警内容			
			String userNameString = "";
			//查询推送的人员姓名
			List<Individual> userList = individualQuery.queryIndividualById(new CommonRequest(infoBean.getEntityIdList())).getData();
			StringBuilder userNameStringBuilder = new StringBuilder();			
			if(CollectionUtils.isNotEmpty(userList)){
				for(Individual userBean : userList) {
					String userName = userBean.getCode() == null ? userBean.getName() : (userBean.getName() + "("+userBean.getCode()+")");	
					userNameStringBuilder.append(userName).append(",");					
				}
				userNameString = userNameStringBuilder.deleteCharAt(userNameStringBuilder.length()-1).toString();
			}else {
				userNameString = (infoBean.getEntityCode() == null ? infoBean.getEntityName() : (infoBean.getEntityName()+"("+infoBean.getEntityCode()+")"));
			}
			
			//判断是否有对应设置的告警信息的配置,有就找出告警推送信息
			Map<String, Object> conditionMap = new HashMap<String, Object>();
			conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
			conditionMap.put("alarmEntityType", infoBean.getEntityType());
			conditionMap.put("alarmEntityId", infoBean.getMapAreaId());
			Map<String,Object> alarmPushMap = entityAlarmPushQuery.queryPushContentAndMethodByConditions(new CommonRequest(conditionMap)).getData();
			if(alarmPushMap==null || alarmPushMap.get("pushContent")==null) {
				//默认报警信息内容
				return defaultAlarmMemo(userNameString,infoBean);
			}
			String pushContent = alarmPushMap.get("pushContent").toString();
			if (pushContent.length() < 3) {
				//默认报警信息内容
				return defaultAlarmMemo(userNameString,infoBean);
			} else {
				if (pushContent.indexOf("【") == -1 || pushContent.indexOf("】") == -1) {
					//将报警信息内容设置成用户名+推送内容
					return (userNameString + ":" + pushContent);
				} else {
					// The template is set before the alarmLevel parameter is added and the message
					// is read.
					MessagePushContextHolder.setMessageTemplate(pushContent);
					Map<String, String> param = new HashMap<>();
					param.put("alarmLevel", infoBean.getAlarmLevelName());
					MessagePushContextHolder.add(param);
					
					return MessagePushContextHolder.getMessageInfo();
				}
			}
		}catch (Exception e) {
			// Any failure, including in the lookups, falls back to the default memo, named from
			// the bean's entity fields instead of the queried users.
			log.error("workerCrossover ini getAlarmMemo is error:"+JSON.toJSONString(infoBean), e);
			
			String userName = infoBean.getEntityCode() == null ? infoBean.getEntityName() : (infoBean.getEntityName()+"("+infoBean.getEntityCode()+")");
			//默认报警信息内容
			return defaultAlarmMemo(userName,infoBean);
		}
	
	}
	
	private String defaultAlarmMemo(String userName,ViolationAlarmInfoBean infoBean) {
		String location = infoBean.getAlarmLocation() == null ? infoBean.getMapAreaName() : infoBean.getAlarmLocation();
		//默认报警信息内容
		return (userName +"非法闯入" + location);
	}
}
