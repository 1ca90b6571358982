/*
 * Answers alarm-rule queries by delegating to EntityAlarmRuleDao and wrapping each result in
 * CommonResponse.ok. Paged rule searches choose one of three DAO queries from the belongType
 * condition. The two detail lookups share one DAO method that takes a list of id strings; the
 * single-id variant wraps its id in a one-element list. Alarm-level matching loads the level items
 * configured for an entity and alarm type, walks them in DAO order, and returns the first item
 * whose operator and threshold accept the reported quantity.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.dao.alarm.AlarmRuleTemplateDao;
import com.ai.bss.work.indoor.dao.alarm.EntityAlarmRuleDao;
import com.ai.bss.work.indoor.service.api.alarm.EntityAlarmRuleQuery;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EntityAlarmRuleQueryImpl implements EntityAlarmRuleQuery {

    private static final Logger log = LoggerFactory.getLogger(EntityAlarmRuleQueryImpl.class);

    /**
     * Runs every query in this class; the methods share no other state.
     */
    @Autowired
    EntityAlarmRuleDao entityAlarmRuleDao;

    @Autowired
    AlarmRuleTemplateDao alarmRuleTemplateDao;

    /**
     * 安防告警规则查询
     * @param conditionMapRequest 查询条件 belongType, alarmEntityType
     * @return 告警规则列表
     */
    public CommonResponse<PageBean<Map<String, Object>>> queryAlarmRuleByConditions(
            CommonRequest<Map<String, Object>> conditionMapRequest) {
        // Both belongType and alarmEntityType must be present. A missing one returns an empty
        // PageBean, not null. alarmEntityType is only checked here and reaches the DAO inside
        // conditionMap.
        if(conditionMapRequest.getData() == null || conditionMapRequest.getData().get("belongType") == null ||
                conditionMapRequest.getData().get("alarmEntityType") == null){
            return CommonResponse.ok(new PageBean<>());
        }
        Map<String, Object> conditionMap = conditionMapRequest.getData();
        PageBean<Map<String, Object>> queryResult = null;
        // toString accepts any non-null value type, so a number or a string both work as the
        // belongType key.
        String belongType = conditionMap.get("belongType").toString();
        // The match is exact and case-sensitive. "TOL" or "TOOL" selects work-tool rules, while
        // "tool" falls through to the general map-area query.
        if("TOL".equals(belongType) || "TOOL".equals(belongType)){
            queryResult = entityAlarmRuleDao.queryWorkToolAlarmRulePageBeanByConditions(conditionMap, conditionMapRequest.getPageNumber(), conditionMapRequest.getPageSize());
        }else if("ARE".equals(belongType) || "INDOOR".equals(belongType)){
            queryResult = entityAlarmRuleDao.queryIndoorMapAreaAlarmRulePageBeanByConditions(conditionMap, conditionMapRequest.getPageNumber(), conditionMapRequest.getPageSize());
        }else{
            // Any belongType other than the four listed ones, for example "MAP", is served by the
            // general map-area query.
            queryResult = entityAlarmRuleDao.queryMapAreaAlarmRulePageBeanByCondition(conditionMap, conditionMapRequest.getPageNumber(), conditionMapRequest.getPageSize());
        }
        return CommonResponse.ok(queryResult);
    }

    /**
     * 告警规则明细查询
     *
     * @param ruleIdListRequest 告警规则ID列表
     * @return 告警规则明细列表
     */
    public CommonResponse<List<Map<String, Object>>> queryAlarmRuleCfgByRuleIdList(
            CommonRequest<List<String>> ruleIdListRequest) {
        // The id list is passed on without a null or empty check, so the DAO decides what a null
        // or empty list returns.
        List<String> ruleIdList = ruleIdListRequest.getData();
        List<Map<String, Object>> alarmRuleCfgList = entityAlarmRuleDao.queryAlarmRuleCfgByRuleId(ruleIdList);
        return CommonResponse.ok(alarmRuleCfgList);
    }

    /**
     * 告警规则明细查询
     *
     * @param ruleIdRequest 告警规则ID
     * @return 告警规则明细列表
     */
    public CommonResponse<List<Map<String, Object>>> queryAlarmRuleCfgByRuleId(
            CommonRequest<Long> ruleIdRequest) {
        // A null id and an id below 1 (0 or negative) both give an ok response with null data
        // rather than an empty list.
        if(ruleIdRequest.getData() == null) {return CommonResponse.ok(null);}
        Long ruleId = ruleIdRequest.getData();
        if(ruleId < 1L) {return CommonResponse.ok(null);}
        // The DAO takes string ids, so for example 42L is sent as the list ["42"].
        List<String> ruleIdList = new ArrayList<>();
        ruleIdList.add(ruleId.toString());
        List<Map<String, Object>> alarmRuleCfgList = entityAlarmRuleDao.queryAlarmRuleCfgByRuleId(ruleIdList);
        return CommonResponse.ok(alarmRuleCfgList);
    }

    /**
     * 根据地图区域、工具等告警信息匹配告警规则，获取告警等级
     *
     * @param conditionMapRequest 条件 alarmEntityType, alarmEntityId, alarmTypeCode, alarmQuantity
     * @return 符合的告警等级
     */
    @Override
    public CommonResponse<Map<String, String>> queryAlarmLevelIdByAlarmInfo(CommonRequest<Map<String, Object>> conditionMapRequest) {
        Map<String, Object> conditionMap = conditionMapRequest.getData();
        // All four conditions are required. If any one is missing, the response is ok(null) rather
        // than an empty map.
        if(conditionMap == null || conditionMap.get("alarmEntityType") == null ||
                conditionMap.get("alarmEntityId") == null ||
                conditionMap.get("alarmTypeCode") == null || conditionMap.get("alarmQuantity") == null){
            return CommonResponse.ok(null);
        }
        String alarmEntityType = TypeUtils.castToString(conditionMap.get("alarmEntityType"));
        String alarmEntityId = TypeUtils.castToString(conditionMap.get("alarmEntityId"));
        String alarmTypeCode = TypeUtils.castToString(conditionMap.get("alarmTypeCode"));
        // TypeUtils tolerates mixed value types, so a quantity sent as the string "3" becomes the
        // Integer 3.
        Integer quantity = TypeUtils.castToInt(conditionMap.get("alarmQuantity"));
        //根据实体信息、告警条件匹配告警规则，获取告警条件等级配置后，根据实际触发数与告警等级配置值返回匹配的告警等级。
        List<Map<String, Object>> alarmRuleItemList =  entityAlarmRuleDao.queryAlarmLevelListByEntityAlarmType(alarmEntityType, alarmEntityId, alarmTypeCode);
        // Starts empty, so when no item matches the caller gets an empty map, not null.
        Map<String, String> resultMap = new HashMap<>();
        if(CollectionUtils.isNotEmpty(alarmRuleItemList)){
            // The first matching item wins, so DAO order decides between overlapping levels. With
            // items "≥ 5 → A" then "≥ 10 → B", a quantity of 12 returns A.
            for(Map<String, Object> itemMap : alarmRuleItemList){
                String expression = TypeUtils.castToString(itemMap.get("expression"));
                Integer ruleValue = TypeUtils.castToInt(itemMap.get("ruleValue"));
                // Rows with a missing expression or ruleValue never match and are skipped.
                if(judgeRuleValue(expression, quantity, ruleValue)){
                    resultMap.put("alarmLevelId", TypeUtils.castToString(itemMap.get("alarmLevelId")));
                    resultMap.put("alarmLevelCode", TypeUtils.castToString(itemMap.get("alarmLevelCode")));
                    resultMap.put("alarmLevelName", TypeUtils.castToString(itemMap.get("alarmLevelName")));
                    resultMap.put("alarmLevelContent", TypeUtils.castToString(itemMap.get("alarmLevelContent")));
                    break;
                }
            }
        }
        return CommonResponse.ok(resultMap);
    }

    //按比较符判断实际触发数是否满足规则值
    private boolean judgeRuleValue(String expression, Integer quantity, Integer ruleValue){
        if(expression == null || quantity == null || ruleValue == null){
            return false;
        }
        boolean judgeResult = false;
        // Operators must be exactly "=", ">", "≥", "<" or "≤". ASCII ">=" or "<=" falls to default
        // and never matches. For quantity 5 and ruleValue 5, "=" and "≥" are true and ">" is
        // false.
        switch (expression) {
            case "=":
                // equals compares the Integer values; the relational cases below unbox to int for
                // the comparison.
                judgeResult = quantity.equals(ruleValue);
                break;
            case ">":
                judgeResult = quantity > ruleValue;
                break;
            case "≥":
                judgeResult = quantity >= ruleValue;
                break;
            case "<":
                judgeResult = quantity < ruleValue;
                break;
            case "≤":
                judgeResult = quantity <= ruleValue;
                break;
            default :
                judgeResult = false;
                break;
        }
        return judgeResult;
    }
}
