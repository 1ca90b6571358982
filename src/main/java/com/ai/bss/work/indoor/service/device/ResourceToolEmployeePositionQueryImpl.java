/*
 * Read-only service over ResourceToolEmployeePositionDao that wraps each DAO result in a
 * CommonResponse. Condition-based queries pass the caller's map straight to the DAO. The id-based
 * and count queries return an empty list or 0 for empty input without calling the DAO. The
 * id-based employee query reuses the same DAO query as the condition version, filling fixed keys
 * itself.
 */
package com.ai.bss.work.indoor.service.device;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.dao.device.ResourceToolEmployeePositionDao;
import com.ai.bss.work.indoor.service.api.device.ResourceToolEmployeePositionQuery;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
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
public class ResourceToolEmployeePositionQueryImpl implements ResourceToolEmployeePositionQuery {

    private static final Logger log = LoggerFactory.getLogger(ResourceToolEmployeePositionQueryImpl.class);

    @Autowired
    ResourceToolEmployeePositionDao resourceToolEmployeePositionDao;

    @Override
    public CommonResponse<List<Map<String, Object>>> queryEmployeeListInResourceToolByConditions(CommonRequest<Map<String, Object>> conditionMapRequest) {
        // The caller's map goes to the DAO unchanged, so its keys must match what the DAO query
        // expects.
        List<Map<String, Object>> resultList = resourceToolEmployeePositionDao.queryEmployeeListInDevice(conditionMapRequest.getData());
        return CommonResponse.ok(resultList);
    }

    @Override
    public CommonResponse<List<Map<String, Object>>> queryEmployeeListInResourceToolByResourceToolId(CommonRequest<String> resourceToolIdRequest) {
        // An empty or null tool id returns an empty list, not null.
        if (StringUtils.isEmpty(resourceToolIdRequest.getData())) return CommonResponse.ok(new ArrayList<>());

        Map<String, Object> param = new HashMap<>();
        param.put("resourceToolId", resourceToolIdRequest.getData());
        // Builds the same key shape a caller would pass to the condition-based query, fixed to one
        // tool and with isBindTerminal set to "1".
        param.put("isBindTerminal", "1");
        List<Map<String, Object>> resultList = resourceToolEmployeePositionDao.queryEmployeeListInDevice(param);
        return CommonResponse.ok(resultList);
    }

    @Override
    public CommonResponse<List<Map<String, Object>>> queryResourceToolAndEmployeeNumByConditions(CommonRequest<Map<String, Object>> conditionMapRequest) {
        List<Map<String, Object>> resultList = resourceToolEmployeePositionDao.queryResourceToolAndEmployeeNum(conditionMapRequest.getData());
        return CommonResponse.ok(resultList);
    }

    @Override
    public CommonResponse<Integer> countResourceToolForOccupied(CommonRequest<String> upResourceToolTypeRequest) {
        if (StringUtils.isEmpty(upResourceToolTypeRequest.getData())) return CommonResponse.ok(0);

        List<Map<String, Object>> list = resourceToolEmployeePositionDao.countResourceToolForOccupied(upResourceToolTypeRequest.getData());
        // The count is read from the "num" column of the first row. An empty list gives 0, and a
        // row like {num: "3"} gives 3 through castToInt.
        Integer resultNum = CollectionUtils.isEmpty(list) ? 0 : TypeUtils.castToInt(list.get(0).get("num"));
        // A null "num" value also becomes 0, so the response is never null.
        resultNum = resultNum == null ? 0 : resultNum;
        return CommonResponse.ok(resultNum);
    }

    @Override
    public CommonResponse<List<Map<String, Object>>> queryEntityTraceInResourceTool(CommonRequest<Map<String, Object>> conditionMapRequest) {
        List<Map<String, Object>> list = resourceToolEmployeePositionDao.queryEntityPositionLogInResourceTool(conditionMapRequest.getData());
        return CommonResponse.ok(list);
    }
}
