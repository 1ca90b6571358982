/*
 * Reads and counts live violation records. Some calls return loose maps and some return
 * ViolationRecord entities, filtered by a condition map, a record id or violation data.
 */
package com.ai.bss.work.indoor.service.api.violation;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;

import java.util.List;
import java.util.Map;

/**
 * 实时违规记录查询与统计
 */
public interface ViolationRecordQuery {
    CommonResponse<List<Map<String, Object>>> queryViolationRecordListByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);

    /**
     * The record id is a Long here, matching the identity key of ViolationRecord.
     */
    CommonResponse<Map<String, Object>> queryOneViolationRecordByRecordId(CommonRequest<Long> recordIdRequest);

    CommonResponse<List<ViolationRecord>> queryViolationRecordByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);

    CommonResponse<List<ViolationRecord>> queryViolationRecordByViolationInfo(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest);

    /**
     * Grouped counts come back as lists of maps; only the entity-type count takes a filter, which
     * is a String entity type.
     */
    CommonResponse<List<Map<String, Object>>> countViolationRecordByType();

    CommonResponse<List<Map<String, Object>>> countViolationRecordByEntityType(CommonRequest<String> entityTypeRequest);

    CommonResponse<List<Map<String, Object>>> countViolationRecordEntityNum();
}
