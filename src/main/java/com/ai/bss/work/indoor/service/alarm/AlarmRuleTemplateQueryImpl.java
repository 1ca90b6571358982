/*
 * Serves alarm rule templates from AlarmRuleTemplateDao and attaches each template's items under
 * the "itemList" key. The paged query and the single-template lookup both call the DAO's condition
 * query first and then call queryTemplateItemByRuleTemplateId once for each template found. A page
 * of N templates therefore costs N+1 DAO calls. The third method returns only the items. A lookup
 * that finds nothing comes back as an ok response with an empty page or map, not as a failure.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.dao.alarm.AlarmRuleTemplateDao;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.service.api.alarm.AlarmRuleTemplateQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlarmRuleTemplateQueryImpl implements AlarmRuleTemplateQuery {
	private static final Logger log = LoggerFactory.getLogger(AlarmRuleTemplateQueryImpl.class);

	@Autowired
	AlarmRuleTemplateDao alarmRuleTemplateDao;

	@Override
	public CommonResponse<PageBean<Map<String, Object>>> queryAlarmRuleTemplateByConditions(
			CommonRequest<Map<String, Object>> conditionMapRequest) {
		// Page number and page size go to the DAO exactly as they arrive in the request, with no
		// defaults applied here.
		PageBean<Map<String, Object>> templatePageBean = alarmRuleTemplateDao.queryAlarmRuleTemplateByConditions(
				conditionMapRequest.getData(), conditionMapRequest.getPageNumber(), conditionMapRequest.getPageSize());
		
		// An empty page returns a new PageBean instead of the DAO's own result.
		if(CollectionUtils.isEmpty(templatePageBean.getData())) {
			return CommonResponse.ok(new PageBean<>());
		}
		
		for(Map<String,Object> map : templatePageBean.getData()) {
			// Every row must carry a non-null "ruleTemplateId", because toString on a missing
			// value throws NullPointerException.
			String ruleTemplateId = map.get("ruleTemplateId").toString();
			List<Map<String,Object>> itemList = alarmRuleTemplateDao.queryTemplateItemByRuleTemplateId(ruleTemplateId);
			// The items are written into the DAO's row map itself, so the returned rows are those
			// same maps with one extra key.
			map.put("itemList", itemList);
		}
		return CommonResponse.ok(templatePageBean);
	}

	@Override
	public CommonResponse<Map<String, Object>> queryAlarmRuleTemplateByTemplateId(CommonRequest<String> templateIdRequest) {
		
		// A missing id is rejected by throwing, whereas queryAlarmRuleItemByTemplateId answers the
		// same input with ok(null).
		if(StringUtils.isEmpty(templateIdRequest.getData())){
			throw new ComponentBusinessException(CommonResponse.fail(IndoorResponseCode.RuleTemplateBeanMustAvaliable.getCode(),
					IndoorResponseCode.RuleTemplateBeanMustAvaliable.getMessage()));
		}
		
		Map<String,Object> conditionMap = new HashMap<>();
		conditionMap.put("ruleTemplateId",templateIdRequest.getData());
		// Reuses the paged condition query with page 1 and size 1, so only the first matching row
		// is ever used. The "ruleTemplateId" key is the same one the paged method reads back from
		// each row.
		PageBean<Map<String, Object>> templateList = alarmRuleTemplateDao.queryAlarmRuleTemplateByConditions(
				conditionMap, 1, 1);
		
		if(CollectionUtils.isEmpty(templateList.getData())) {
			return CommonResponse.ok(new HashMap<>());
		}
		
		// Items are fetched by the requested id, not by the id stored in the returned row.
		List<Map<String, Object>> itemList = alarmRuleTemplateDao.queryTemplateItemByRuleTemplateId(templateIdRequest.getData());
		
		Map<String, Object> templateMap = templateList.getData().get(0);
		templateMap.put("itemList", itemList);
		return CommonResponse.ok(templateMap);
	}
	
	@Override
	public CommonResponse<List<Map<String, Object>>> queryAlarmRuleItemByTemplateId(CommonRequest<String> templateIdRequest) {
		
		if(StringUtils.isEmpty(templateIdRequest.getData())){
			// An empty or null id gives an ok response with null data.
			return CommonResponse.ok(null);
		}
		
		List<Map<String,Object>> itemList = alarmRuleTemplateDao.queryTemplateItemByRuleTemplateId(templateIdRequest.getData());
		return CommonResponse.ok(itemList);
	}

}
