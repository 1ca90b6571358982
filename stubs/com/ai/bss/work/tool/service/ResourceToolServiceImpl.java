package com.ai.bss.work.tool.service;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.MapAreaSet;
import com.ai.bss.position.repository.MapAreaSetRepository;
import com.ai.bss.work.tool.model.ResourceTool;
import com.ai.bss.work.tool.repository.ResourceToolRepository;
import com.ai.bss.work.tool.service.api.IndoorResourceToolCommand;
import com.ai.bss.work.tool.service.api.IndoorResourceToolQuery;
import com.ai.bss.work.tool.service.api.ResourceToolQuery;
import com.ai.bss.work.tool.service.api.SpecialResourceToolQuery;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 替身：平台设备模块的设备查询与维护，基于 wm_resource_tool 等表。
 */
@Service
public class ResourceToolServiceImpl implements ResourceToolQuery, IndoorResourceToolQuery, IndoorResourceToolCommand,
        SpecialResourceToolQuery {
    private static final String POSITION_SQL = "select t.RESOURCE_TOOL_CODE resourceToolCode, t.RESOURCE_TOOL_NAME resourceToolName, "
            + "t.RESOURCE_TOOL_TYPE resourceToolType, tt.NAME resourceToolTypeName, o.ID workOrgId, o.CODE workOrgCode, o.NAME workOrgName, "
            + "t.LONGITUDE longitude, t.LATITUDE latitude, t.HEIGHT height, sr.MAP_AREA_SET_ID mapAreaSetId, "
            + "a.ADMIN_AREA_ID adminAreaId, a.CODE adminAreaCode, a.NAME adminAreaName, a.MAP_URL adminAreaMapUrl, "
            + "b.BUILDING_ID buildingId, b.BUILDING_CODE buildingCode, b.BUILDING_NAME buildingName, b.MAP_URL buildingMapUrl, "
            + "f.FLOOR_ID floorId, f.FLOOR_CODE floorCode, f.FLOOR_NAME floorName, f.MAP_URL floorMapUrl "
            + "from wm_resource_tool t "
            + "left join wm_resource_tool_type tt on tt.RESOURCE_TOOL_TYPE = t.RESOURCE_TOOL_TYPE "
            + "left join user_organize o on o.ID = t.WORK_ORG_ID "
            + "left join po_floor f on f.FLOOR_ID = t.FLOOR_ID "
            + "left join po_floor_map_area_set_rel sr on sr.FLOOR_ID = f.FLOOR_ID and sr.DATA_STATUS = '1' "
            + "left join po_building b on b.BUILDING_ID = coalesce(t.BUILDING_ID, f.BUILDING_ID) "
            + "left join po_administrative_area a on a.ADMIN_AREA_ID = b.ADMIN_AREA_ID "
            + "where t.DATA_STATUS = '1' and t.RESOURCE_TOOL_ID = ?";

    @Autowired
    ResourceToolRepository resourceToolRepository;

    @Autowired
    MapAreaSetRepository mapAreaSetRepository;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Override
    public CommonResponse<List<ResourceTool>> queryResourceToolListById(CommonRequest<List<String>> idListRequest) {
        List<Long> ids = idListRequest.getData().stream().map(TypeUtils::castToLong).collect(Collectors.toList());
        return CommonResponse.ok(resourceToolRepository.findAllById(ids));
    }

    @Override
    public CommonResponse<Map<String, Object>> queryResourceToolPositionByResourceToolId(CommonRequest<Long> idRequest) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(POSITION_SQL, idRequest.getData());
        return CommonResponse.ok(rows.isEmpty() ? new HashMap<>() : rows.get(0));
    }

    @Override
    public CommonResponse<ResourceTool> modifyResourceToolForOneAttribute(CommonRequest<Map<String, Object>> attributeRequest) {
        Map<String, Object> attribute = attributeRequest.getData();
        ResourceTool tool = resourceToolRepository.findById(TypeUtils.castToLong(attribute.get("resourceToolId"))).orElse(null);
        if (tool == null) {
            return CommonResponse.ok(null);
        }
        new BeanWrapperImpl(tool).setPropertyValue(attribute.get("field").toString(), attribute.get("value"));
        return CommonResponse.ok(resourceToolRepository.save(tool));
    }

    @Override
    public CommonResponse<MapAreaSet> queryMapAreaSetIdByResourceToolId(CommonRequest<String> resourceToolIdRequest) {
        ResourceTool tool = resourceToolRepository.findById(TypeUtils.castToLong(resourceToolIdRequest.getData())).orElse(null);
        if (tool == null) {
            return CommonResponse.ok(null);
        }
        return CommonResponse.ok(mapAreaSetRepository.findByBelongEntityIdAndDataStatus(resourceToolIdRequest.getData(), "1").stream()
                .filter(set -> tool.getResourceToolType().equals(set.getBelongEntityType())).findFirst().orElse(null));
    }

    @Override
    public CommonResponse<Map<String, Object>> queryOneAreaResourceTool(CommonRequest<Long> resourceToolIdRequest) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select t.RESOURCE_TOOL_NAME resourceToolName, t.RESOURCE_TOOL_CODE resourceToolCode, "
                + "t.RESOURCE_TOOL_TYPE resourceToolType, tt.NAME resourceToolTypeName, o.ID workOrgId, o.CODE workOrgCode, o.NAME workOrgName, "
                + "t.EXTENDED_ATTRIBUTE extendedAttribute, (select min(m.MAP_AREA_ID) from po_map_area m where m.DATA_STATUS = '1' "
                + "and m.CORE_ENTITY_TYPE = t.RESOURCE_TOOL_TYPE and m.CORE_ENTITY_ID = t.RESOURCE_TOOL_ID) mapAreaId "
                + "from wm_resource_tool t left join wm_resource_tool_type tt on tt.RESOURCE_TOOL_TYPE = t.RESOURCE_TOOL_TYPE "
                + "left join user_organize o on o.ID = t.WORK_ORG_ID where t.DATA_STATUS = '1' and t.RESOURCE_TOOL_ID = ?", resourceToolIdRequest.getData());
        if (rows.isEmpty()) {
            return CommonResponse.ok(new HashMap<>());
        }
        Map<String, Object> tool = rows.get(0);
        String extendedAttribute = (String) tool.get("extendedAttribute");
        tool.put("licensePlate", StringUtils.isEmpty(extendedAttribute) ? null : JSON.parseObject(extendedAttribute).getString("licensePlate"));
        return CommonResponse.ok(tool);
    }
}
