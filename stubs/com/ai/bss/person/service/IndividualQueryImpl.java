package com.ai.bss.person.service;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.person.model.Individual;
import com.ai.bss.person.repository.IndividualRepository;
import com.ai.bss.person.service.api.IndividualQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 替身：平台人员模块的员工查询，基于 user_employee、user_organize。
 */
@Service
public class IndividualQueryImpl implements IndividualQuery {
    @Autowired
    IndividualRepository individualRepository;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Override
    public CommonResponse<Map<String, Object>> queryOneIndividualById(CommonRequest<String> idRequest) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select e.NAME name, e.CODE userCode, e.MAIN_JOB_POSITION mainJobPositionId, "
                + "o.ID orgId, e.ORGANIZE_CODE organizeCode, o.NAME organizeName, e.MAIN_WIRELESS_CALL mainWirelessCall "
                + "from user_employee e left join user_organize o on o.CODE = e.ORGANIZE_CODE and o.DATA_STATUS = '1' "
                + "where e.DATA_STATUS = '1' and e.ID = ?", idRequest.getData());
        return CommonResponse.ok(rows.isEmpty() ? new HashMap<>() : rows.get(0));
    }

    @Override
    public CommonResponse<List<Individual>> queryIndividualById(CommonRequest<List<String>> idListRequest) {
        return CommonResponse.ok(individualRepository.findAllById(idListRequest.getData()));
    }
}
