package com.ai.bss.person.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.person.model.Individual;

import java.util.List;
import java.util.Map;

/**
 * 替身：平台人员模块的员工查询。
 */
public interface IndividualQuery {
    /** 员工及其组织：name、userCode、mainJobPositionId、orgId、organizeCode、organizeName、mainWirelessCall；不存在时为空 Map */
    CommonResponse<Map<String, Object>> queryOneIndividualById(CommonRequest<String> idRequest);

    CommonResponse<List<Individual>> queryIndividualById(CommonRequest<List<String>> idListRequest) throws Exception;
}
