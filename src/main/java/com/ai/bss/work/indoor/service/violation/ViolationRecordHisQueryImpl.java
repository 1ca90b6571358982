/*
 * Pages through violation history. The request's condition map, page number and page size go
 * unchanged to ViolationRecordDao, and its page bean is returned in an OK response.
 */
package com.ai.bss.work.indoor.service.violation;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.dao.violation.ViolationRecordDao;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordHisQuery;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ViolationRecordHisQueryImpl implements ViolationRecordHisQuery {

    @Autowired
    ViolationRecordDao violationRecordDao;

    public CommonResponse<PageBean<Map<String, Object>>> queryViolationRecordHisByConditions(CommonRequest<Map<String, Object>> conditionMapRequest) {
        Map<String, Object> conditionMap = conditionMapRequest.getData();
        // The condition map is passed on without checks, even when null or empty, so filtering and
        // paging rules rest with the DAO query.
        PageBean<Map<String, Object>> queryResult = violationRecordDao.queryViolationRecordHisPageBeanByConditions(conditionMap, conditionMapRequest.getPageNumber(), conditionMapRequest.getPageSize());
        return CommonResponse.ok(queryResult);
    }

}
