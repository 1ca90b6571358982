/*
 * Reads alarm push configuration through EntityAlarmPushDao. It covers push settings for one or
 * many rule ids, the push content and method for an alarm, and the set of worker entity ids that
 * should receive an alarm. The condition-based methods read "alarmTypeCode", "alarmEntityType" and
 * "alarmEntityId" from the request map, convert each with fastjson's TypeUtils.castToString, and
 * pass them to the DAO. Worker targets are merged from direct worker links, organization links and
 * ids supplied by the caller.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.dao.alarm.EntityAlarmPushDao;
import com.ai.bss.work.indoor.service.api.alarm.EntityAlarmPushQuery;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EntityAlarmPushQueryImpl implements EntityAlarmPushQuery {

	private static final Logger log = LoggerFactory.getLogger(EntityAlarmPushQueryImpl.class);

	@Autowired
	EntityAlarmPushDao entityAlarmPushDao;

	@Override
	public CommonResponse<List<Map<String, Object>>> queryAlarmPushCfgByRuleIdList(
			CommonRequest<List<String>> ruleIdListRequest) {
		// The list goes straight to the DAO with no null or empty check, unlike the single-id
		// variant below.
		List<String> ruleIdList = ruleIdListRequest.getData();

		List<Map<String, Object>> alarmPushCfgList = entityAlarmPushDao.queryAlarmPushCfgByRuleId(ruleIdList);
		return CommonResponse.ok(alarmPushCfgList);
	}

	@Override
	public CommonResponse<List<Map<String, Object>>> queryAlarmPushCfgByRuleId(
			CommonRequest<Long> ruleIdRequest) {
		// Ids below 1 (zero or negative) count as absent and yield ok(null).
		if (ruleIdRequest.getData() == null || ruleIdRequest.getData() < 1) {
			return CommonResponse.ok(null);
		}

		List<String> ruleIdList = new ArrayList<>();
		// The Long id is turned into its string form so that the same list-based DAO query serves
		// both methods; for example, 42L becomes the one-element list ["42"].
		ruleIdList.add(ruleIdRequest.getData().toString());
		
		List<Map<String, Object>> alarmPushCfgList = entityAlarmPushDao.queryAlarmPushCfgByRuleId(ruleIdList);
		return CommonResponse.ok(alarmPushCfgList);
	}
	
	/**
	 * 根据type/alarmType/entityId查询推送内容和推送方式配置
	 */
	@Override
	public CommonResponse<Map<String, Object>> queryPushContentAndMethodByConditions(CommonRequest<Map<String, Object>> conditionMapRequest) {
		// A null or empty condition map yields an empty map, not null.
		if (MapUtils.isEmpty(conditionMapRequest.getData())) {
			return CommonResponse.ok(new HashMap<>());
		}
		
		String alarmTypeCode=TypeUtils.castToString(conditionMapRequest.getData().get("alarmTypeCode"));
		String alarmEntityType=TypeUtils.castToString(conditionMapRequest.getData().get("alarmEntityType"));
		String alarmEntityId=TypeUtils.castToString(conditionMapRequest.getData().get("alarmEntityId"));

		List<Map<String, Object>> alarmPushCfgList = entityAlarmPushDao.queryPushContentAndMethodByConditions(
				alarmTypeCode, alarmEntityType, alarmEntityId);
		
		// When the DAO finds several rows, only the first is returned; when it finds none, an
		// empty map is returned.
		Map<String, Object> resultMap=CollectionUtils.isEmpty(alarmPushCfgList)?new HashMap<>():alarmPushCfgList.get(0);
		return CommonResponse.ok(resultMap);
	}
	
	/**
	 * 根据type/alarmType/entityId实体关联工人
	 */
	@Override
	public CommonResponse<List<String>> queryWorkerTargetByConditions(CommonRequest<Map<String, Object>> conditionMapRequest) {
		if (MapUtils.isEmpty(conditionMapRequest.getData())) {
			// A null or empty condition map yields an empty list, and the DAO is not queried.
			return CommonResponse.ok(new ArrayList<>());
		}
		
		String alarmTypeCode=TypeUtils.castToString(conditionMapRequest.getData().get("alarmTypeCode"));
		String alarmEntityType=TypeUtils.castToString(conditionMapRequest.getData().get("alarmEntityType"));
		String alarmEntityId=TypeUtils.castToString(conditionMapRequest.getData().get("alarmEntityId"));

		List<Map<String, Object>> workerList = entityAlarmPushDao.queryTargetEntityByWorker(
				alarmTypeCode, alarmEntityType, alarmEntityId);
		
		List<Map<String, Object>> orgToWorkerList = entityAlarmPushDao.queryTargetEntityByOrganize(
				alarmTypeCode, alarmEntityType, alarmEntityId);
		
		// The set removes duplicates across all sources. For example, a worker linked directly and
		// also through an organization appears once. The order of the resulting list is
		// unspecified.
		Set<String> entityIdSet = new HashSet<>();
		
		if(CollectionUtils.isNotEmpty(workerList)) {
			workerList.forEach(action->entityIdSet.add(TypeUtils.castToString(action.get("entityId"))));
		}
		
		if(CollectionUtils.isNotEmpty(orgToWorkerList)) {
			orgToWorkerList.forEach(action->entityIdSet.add(TypeUtils.castToString(action.get("entityId"))));
		}
		
		// An optional single "userEntityId" adds one more recipient, converted with castToString
		// like the DAO ids.
		if (conditionMapRequest.getData().get("userEntityId") != null) {
			entityIdSet.add(TypeUtils.castToString(conditionMapRequest.getData().get("userEntityId")));
		}
		
		if (conditionMapRequest.getData().get("userEntityIdList") != null) {
			// The "userEntityIdList" value must be a List. Its elements are added as they are,
			// without castToString conversion.
			List<String> userEntityIdList=(List<String>)conditionMapRequest.getData().get("userEntityIdList");
			entityIdSet.addAll(userEntityIdList);
		}
		
		List<String> entityIdList=new ArrayList<>(entityIdSet);
		return CommonResponse.ok(entityIdList);
	}


}
