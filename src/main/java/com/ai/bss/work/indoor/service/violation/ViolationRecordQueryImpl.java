/*
 * Runs read-only queries over current violation records, all through ViolationRecordDao and
 * wrapped in OK responses. Some return raw row maps from a condition-map query. Others return
 * typed ViolationRecord lists found by the four-part key of alarm type, entity type, entity id and
 * map area. Three return grouped counts straight from the DAO.
 */
package com.ai.bss.work.indoor.service.violation;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.dao.violation.ViolationRecordDao;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.repository.ViolationRecordRepository;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordQuery;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ViolationRecordQueryImpl implements ViolationRecordQuery {

    @Autowired
    ViolationRecordRepository violationRecordRepository;
    @Autowired
    ViolationRecordDao violationRecordDao;

    public CommonResponse<List<Map<String, Object>>> queryViolationRecordListByConditions(CommonRequest<Map<String, Object>> conditionMapRequest) {
        Map<String, Object> conditionMap = conditionMapRequest.getData();
        // The condition map is passed on unchecked, including when it is null.
        List<Map<String, Object>> list = violationRecordDao.queryViolationRecordByConditions(conditionMap);
        return CommonResponse.ok(list);
    }

    /**
     * Looks up one record by id through the general condition query and returns its first row. It
     * returns null data when the id is null or nothing matches.
     */
    public CommonResponse<Map<String, Object>> queryOneViolationRecordByRecordId(CommonRequest<Long> recordIdRequest) {
        if (recordIdRequest.getData() == null) {
            return CommonResponse.ok(null);
        }
        Map<String, Object> conditionMap = new HashMap<>();
        // "recordId" is the condition key under which the DAO query receives the id.
        conditionMap.put("recordId", recordIdRequest.getData());
        List<Map<String, Object>> list = violationRecordDao.queryViolationRecordByConditions(conditionMap);
        Map<String, Object> map = CollectionUtils.isEmpty(list) ? null : list.get(0);
        return CommonResponse.ok(map);
    }

    @Override
    public CommonResponse<List<ViolationRecord>> queryViolationRecordByConditions(CommonRequest<Map<String, Object>> conditionMapRequest) {
        Map<String, Object> conditionMap = conditionMapRequest.getData();
        // A null or empty map returns an empty list rather than querying with every key null.
        if (MapUtils.isEmpty(conditionMap)) {
            return CommonResponse.ok(new ArrayList<>());
        }
        // fastjson's TypeUtils yields null for a missing key and converts between strings and
        // numbers, so mapAreaId may arrive as "12" or 12 and become 12L either way.
        String alarmTypeId = TypeUtils.castToString(conditionMap.get("alarmTypeId"));
        String entityType = TypeUtils.castToString(conditionMap.get("entityType"));
        String entityId = TypeUtils.castToString(conditionMap.get("entityId"));
        Long mapAreaId = TypeUtils.castToLong(conditionMap.get("mapAreaId"));
        List<ViolationRecord> list = violationRecordDao.findViolationRecordList(alarmTypeId, entityType, entityId, mapAreaId);
        return CommonResponse.ok(list);
    }

    /**
     * Typed lookup from an alarm info bean, with alarmTypeCode matched against the alarm type id;
     * null data gives an empty list.
     */
    public CommonResponse<List<ViolationRecord>> queryViolationRecordByViolationInfo(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest) {
        ViolationAlarmInfoBean infoBean = infoBeanRequest.getData();
        if (infoBean == null) {
            return CommonResponse.ok(new ArrayList<>());
        }
        List<ViolationRecord> list = violationRecordDao.findViolationRecordList(infoBean.getAlarmTypeCode(), infoBean.getEntityType(), infoBean.getEntityId(), infoBean.getMapAreaId());
        return CommonResponse.ok(list);
    }

    public CommonResponse<List<Map<String, Object>>> countViolationRecordByType() {
        // Passes null as the entity type, the same value countViolationRecordByEntityType forwards
        // when its request carries no data.
        List<Map<String, Object>> list = violationRecordDao.countPresentAlarmTypeByEntityType(null);
        return CommonResponse.ok(list);
    }

    public CommonResponse<List<Map<String, Object>>> countViolationRecordByEntityType(CommonRequest<String> entityTypeRequest) {
        List<Map<String, Object>> list = violationRecordDao.countPresentAlarmTypeByEntityType(entityTypeRequest.getData());
        return CommonResponse.ok(list);
    }

    public CommonResponse<List<Map<String, Object>>> countViolationRecordEntityNum() {
        // Counts come straight from countPresentAlarmEntity, with no filter applied here.
        List<Map<String, Object>> list = violationRecordDao.countPresentAlarmEntity();
        return CommonResponse.ok(list);
    }

}
