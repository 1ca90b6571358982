/*
 * Paged search of violation history: a condition map goes in and a PageBean of maps comes out.
 */
package com.ai.bss.work.indoor.service.api.violation;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;

import java.util.Map;

/**
 * 违规历史查询
 */
public interface ViolationRecordHisQuery {
    CommonResponse<PageBean<Map<String, Object>>> queryViolationRecordHisByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);
}
