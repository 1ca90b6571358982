/*
 * Maintains per-entity alarm rules together with their rule configs and push configs, with each
 * method running in its own transaction. updateEntityAlarmRule replaces the configs of every
 * listed entity of one type. It finds the existing rules and deletes their configs, then saves one
 * rule per entity and copies the request's shared config lists onto each rule id. Delete removes
 * the rules and both config tables by rule id. Disable and activate switch the status between "0"
 * and "1". Validation problems come back as fail responses rather than exceptions.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.alarm.EntityAlarmPushCfg;
import com.ai.bss.work.indoor.model.alarm.EntityAlarmRule;
import com.ai.bss.work.indoor.model.alarm.EntityAlarmRuleCfg;
import com.ai.bss.work.indoor.repository.EntityAlarmPushCfgRepository;
import com.ai.bss.work.indoor.repository.EntityAlarmRuleCfgRepository;
import com.ai.bss.work.indoor.repository.EntityAlarmRuleRepository;
import com.ai.bss.work.indoor.service.api.alarm.EntityAlarmRuleCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EntityAlarmRuleCommandImpl implements EntityAlarmRuleCommand {

	private static final Logger log = LoggerFactory.getLogger(EntityAlarmRuleCommandImpl.class);

	@Autowired
	EntityAlarmRuleRepository entityAlarmRuleRepository;

	@Autowired
	EntityAlarmRuleCfgRepository entityAlarmRuleCfgRepository;

	@Autowired
	EntityAlarmPushCfgRepository entityAlarmPushCfgRepository;

	@Override
	@Transactional
	public CommonResponse<Void> updateEntityAlarmRule(CommonRequest<EntityAlarmRule> alarmRuleBeanRequest) {
		
		// Requires a rule, an entity type and at least one entity map; otherwise the call fails
		// with AlarmRuleEntityMustAvailable.
		if(alarmRuleBeanRequest.getData() == null || StringUtils.isEmpty(alarmRuleBeanRequest.getData().getEntityType())
				|| CollectionUtils.isEmpty(alarmRuleBeanRequest.getData().getEntityMapList())) {
			return CommonResponse.fail(IndoorResponseCode.AlarmRuleEntityMustAvailable.getCode(),
					IndoorResponseCode.AlarmRuleEntityMustAvailable.getMessage());
		}
		
		EntityAlarmRule rule = alarmRuleBeanRequest.getData();
		String entityType=rule.getEntityType();
		
		List<Map<String,String>> entityMapList=rule.getEntityMapList();
		List<String> entityIdList=new ArrayList<>();
		
		// Ids are gathered from each map's "entityId" key, including null or empty ones, which the
		// loop below skips.
		entityMapList.forEach(map->entityIdList.add(map.get("entityId")));
		List<EntityAlarmRule> oldRuleList=entityAlarmRuleRepository.findByEntityTypeAndEntityIdIn(entityType, entityIdList);
		List<Long> oldRuleIdList=new ArrayList<>();
		
		oldRuleList.forEach(oldRule->oldRuleIdList.add(oldRule.getRuleId()));
		
		//delete old rule config about each entityId
		entityAlarmRuleCfgRepository.deleteByRuleIdIn(oldRuleIdList);
		// Push configs of the old rules are removed too, so each entity ends with exactly the
		// configs in this request. The old rule rows themselves are kept and updated in place
		// below.
		entityAlarmPushCfgRepository.deleteByRuleIdIn(oldRuleIdList);

		// These two lists act as one shared template that is copied onto every entity's rule.
		List<EntityAlarmRuleCfg> ruleCfgList = rule.getRuleCfgList();
		List<EntityAlarmPushCfg> pushCfgList = rule.getPushCfgList();

		for (Map<String, String> entityMap : entityMapList) {
			String entityId=entityMap.get("entityId");
			if(StringUtils.isEmpty(entityId)) {
				continue;
			}
			
			EntityAlarmRule newRule = new EntityAlarmRule();
			newRule.setEntityType(entityType);
			newRule.setEntityId(entityId);
			// New rules start active ("1"). For an existing rule the loop below restores its
			// stored status, so an update does not reactivate a disabled rule.
			newRule.setStatus("1");
			newRule.setEntityBusinessType(rule.getEntityBusinessType());
			newRule.setEntityLocation(entityMap.get("location"));
			
			for(EntityAlarmRule oldRule:oldRuleList) {
				
				if(entityType.equals(oldRule.getEntityType()) && entityId.equals(oldRule.getEntityId())) {
					// Carrying over the old rule id makes the save below update that row instead
					// of inserting another one. If several old rules match, the last one in the
					// list wins.
					newRule.setRuleId(oldRule.getRuleId());
					newRule.setStatus(oldRule.getStatus());
				}
			}
			
			// save entityAlarmRule
			newRule = entityAlarmRuleRepository.save(newRule);

			// save entityAlarmRuleCfg
			List<EntityAlarmRuleCfg> newRuleCfgList = new ArrayList<EntityAlarmRuleCfg>();

			// Each copy is a fresh object that takes only the rule id, template id and alarm type
			// id; any other fields in the request's configs are ignored.
			if (CollectionUtils.isNotEmpty(ruleCfgList)) {
				for (EntityAlarmRuleCfg ruleCfg : ruleCfgList) {
					EntityAlarmRuleCfg newRuleCfg = new EntityAlarmRuleCfg();
					// newRule is the instance returned by save, so a rule inserted just now
					// already carries its assigned id here.
					newRuleCfg.setRuleId(newRule.getRuleId());
					newRuleCfg.setRuleTemplateId(ruleCfg.getRuleTemplateId());
					newRuleCfg.setAlarmTypeId(ruleCfg.getAlarmTypeId());
					newRuleCfgList.add(newRuleCfg);
				}
				entityAlarmRuleCfgRepository.saveAll(newRuleCfgList);
			}

			// save entityAlarmPushCfg
			List<EntityAlarmPushCfg> newPushCfgList = new ArrayList<EntityAlarmPushCfg>();

			// Push configs follow the same copy pattern as the rule configs, each bound to this
			// entity's rule id.
			if (CollectionUtils.isNotEmpty(pushCfgList)) {
				for (EntityAlarmPushCfg pushCfg : pushCfgList) {
					EntityAlarmPushCfg newPushCfg = new EntityAlarmPushCfg();
					newPushCfg.setRuleId(newRule.getRuleId());
					newPushCfg.setPushTemplateId(pushCfg.getPushTemplateId());
					newPushCfg.setAlarmTypeId(pushCfg.getAlarmTypeId());
					newPushCfgList.add(newPushCfg);
				}
				entityAlarmPushCfgRepository.saveAll(newPushCfgList);
			}
		}

		return CommonResponse.ok(null);
	}

	@Override
	@Transactional
	public CommonResponse<Void> deleteEntityAlarmRule(CommonRequest<List<Long>> ruleIdListRequest) {

		// A null or empty id list fails with AlarmRuleIdMustAvaliable.
		if (CollectionUtils.isEmpty(ruleIdListRequest.getData())) {
			return CommonResponse.fail(IndoorResponseCode.AlarmRuleIdMustAvaliable.getCode(),
					IndoorResponseCode.AlarmRuleIdMustAvaliable.getMessage());
		}

		List<Long> ruleIdList = ruleIdListRequest.getData();

		// All three deletes share one transaction, so a runtime exception in any of them rolls
		// back all three.
		entityAlarmRuleRepository.deleteByRuleIdIn(ruleIdList);
		entityAlarmRuleCfgRepository.deleteByRuleIdIn(ruleIdList);
		entityAlarmPushCfgRepository.deleteByRuleIdIn(ruleIdList);

		return CommonResponse.ok(null);
	}

	@Override
	@Transactional
	public CommonResponse<Void> disabledEntityAlarmRule(CommonRequest<Long> ruleIdRequest) {

		// An id with no stored rule yields an AlarmRuleMustAvaliable failure.
		EntityAlarmRule rule = entityAlarmRuleRepository.findById(ruleIdRequest.getData()).orElse(null);
		if (rule == null) {
			return CommonResponse.fail(IndoorResponseCode.AlarmRuleMustAvaliable.getCode(),
					IndoorResponseCode.AlarmRuleMustAvaliable.getMessage());
		}

		// "0" marks a rule as disabled; activation sets "1", the same value that new rules receive
		// in updateEntityAlarmRule.
		rule.setStatus("0");
		entityAlarmRuleRepository.save(rule);

		return CommonResponse.ok(null);
	}

	@Override
	@Transactional
	public CommonResponse<Void> activateEntityAlarmRule(CommonRequest<Long> ruleIdRequest) {

		// Uses the same lookup and failure response as disabledEntityAlarmRule.
		EntityAlarmRule rule = entityAlarmRuleRepository.findById(ruleIdRequest.getData()).orElse(null);
		if (rule == null) {
			return CommonResponse.fail(IndoorResponseCode.AlarmRuleMustAvaliable.getCode(),
					IndoorResponseCode.AlarmRuleMustAvaliable.getMessage());
		}

		rule.setStatus("1");
		entityAlarmRuleRepository.save(rule);
		return CommonResponse.ok(null);
	}

}
