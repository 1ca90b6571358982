/*
 * Serves map-area (fence) lookups for devices. The two device queries read rows from
 * ResourceToolMapAreaDao.queryMapAreaListByDevice and merge each row's JSON extended-attribute
 * text into the row itself. The third query takes another path: it resolves the device's map-area
 * set through SpecialResourceToolQuery and hands that set id to MapAreaQuery. No state is kept
 * between calls beyond the injected collaborators.
 */
package com.ai.bss.work.indoor.service.device;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.MapAreaSet;
import com.ai.bss.position.service.api.MapAreaQuery;
import com.ai.bss.work.indoor.dao.device.ResourceToolMapAreaDao;
import com.ai.bss.work.indoor.service.api.device.ResourceToolMapAreaQuery;
import com.ai.bss.work.tool.service.api.SpecialResourceToolQuery;
import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;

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
public class ResourceToolMapAreaQueryImpl implements ResourceToolMapAreaQuery {

    private static final Logger log = LoggerFactory.getLogger(ResourceToolMapAreaQueryImpl.class);

    @Autowired
    ResourceToolMapAreaDao resourceToolMapAreaDao;

    @Autowired
    SpecialResourceToolQuery specialResourceToolQuery;

    @Autowired
    MapAreaQuery mapAreaQuery;

    @Override
    public CommonResponse<List<Map<String, Object>>> queryDeviceMapAreaListByConditions(CommonRequest<Map<String, Object>> conditionMapRequest) {
        // The request's data map is passed to the DAO unchanged as the query conditions.
        List<Map<String, Object>> resultList = resourceToolMapAreaDao.queryMapAreaListByDevice(conditionMapRequest.getData());
        if (CollectionUtils.isEmpty(resultList)) {
            // A null or empty DAO result becomes a new empty list, so callers get a non-null list
            // inside a success response.
            return CommonResponse.ok(new ArrayList<Map<String, Object>>());
        } else {
            for (Map<String, Object> map : resultList) {
                if (map.get("mapAreaExtendedAttribute") != null) {
                    // Parsed JSON keys are merged into the row in place and overwrite any column
                    // of the same name. For example, text {"radius":30} adds radius=30 to the row,
                    // and the raw text stays under mapAreaExtendedAttribute.
                    map.putAll(JSON.parseObject(map.get("mapAreaExtendedAttribute").toString()));
                }
            }
        }
        return CommonResponse.ok(resultList);
    }

    @Override
    public CommonResponse<List<Map<String, Object>>> queryDeviceMapAreaListByResourceToolId(CommonRequest<String> resourceToolIdRequest) {
        // A null or empty id returns an empty list without querying the DAO.
        if (StringUtils.isEmpty(resourceToolIdRequest.getData())) {
            return CommonResponse.ok(new ArrayList<Map<String, Object>>());
        }
        Map<String, Object> param = new HashMap<>();
        // Only resourceToolId is set, so this reuses the same DAO query as the condition-based
        // method with a single filter.
        param.put("resourceToolId", resourceToolIdRequest.getData());
        List<Map<String, Object>> resultList = resourceToolMapAreaDao.queryMapAreaListByDevice(param);
        if (CollectionUtils.isEmpty(resultList)) {
            return CommonResponse.ok(new ArrayList<Map<String, Object>>());
        } else {
            for (Map<String, Object> map : resultList) {
                if (map.get("mapAreaExtendedAttribute") != null) {
                    map.putAll(JSON.parseObject(map.get("mapAreaExtendedAttribute").toString()));
                }
            }
        }
        return CommonResponse.ok(resultList);
    }

    @Override
    public CommonResponse<List<Map<String, Object>>> queryMapAreaListByResourceToolId(CommonRequest<String> resourceToolIdRequest) {
        MapAreaSet mapAreaSet = specialResourceToolQuery.queryMapAreaSetIdByResourceToolId(resourceToolIdRequest).getData();
        // A device with no map-area set gets a failure response with code 40002 instead of an
        // empty list.
        if (mapAreaSet == null) {
            return CommonResponse.fail("40002", "该设备不支持围栏");
        }
        // The set id goes into a concurrent map, which rejects nulls, so a null mapAreaSetId
        // throws NullPointerException here. MapAreaQuery's response is returned as is.
        Map<String, Object> conditionMap = Maps.newConcurrentMap();
        conditionMap.put("mapAreaSetId", mapAreaSet.getMapAreaSetId());
        return mapAreaQuery.queryMapAreaBySetId(new CommonRequest<>(conditionMap));
    }
}
