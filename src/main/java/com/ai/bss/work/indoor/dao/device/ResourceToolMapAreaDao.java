/*
 * Lists active map areas of active business types that have an active row in
 * po_map_area_belong_entity. Each area carries the details of the resource tool whose area set it
 * belongs to, when that set's owner is an active tool. One method reads optional filters from a
 * condition map and appends clauses with positional parameters in matching order. It logs the SQL
 * and parameters and runs them through the injected JdbcUtil, returning column-name maps.
 */
package com.ai.bss.work.indoor.dao.device;

import com.ai.bss.components.common.util.JdbcUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.stereotype.Repository;

/**
 * 施工设备或区域下的地图区域相关
 *
 */
@Repository
public class ResourceToolMapAreaDao {

    private static final Logger log = LoggerFactory.getLogger(ResourceToolMapAreaDao.class);
    /**
     * Injected by Spring; the query passes its SQL, its String parameters and a ColumnMapRowMapper
     * to it.
     */
    @Autowired
    JdbcUtil jdbcUtil;

    //查询 某车辆或地图区域下的 地图配置
    public List<Map<String, Object>> queryMapAreaListByDevice(Map<String, Object> conditionMap){
        String mapAreaSetId = TypeUtils.castToString(conditionMap.get("mapAreaSetId"));
        String resourceToolId = TypeUtils.castToString(conditionMap.get("resourceToolId"));
        String outsideOfResourceTool = TypeUtils.castToString(conditionMap.get("outsideOfResourceTool"));//是否只查询作业设备外部地图区域：1、地图外围 0、设备内部地图区域 null、所有地图
        String isValidityMapArea = TypeUtils.castToString(conditionMap.get("isValidityMapArea"));//是否只查询已失效的地图区域：1、正常的 在有效期内的地图区域 0、已失效地图区域 null、所有该设备地图

        List<String> param = new ArrayList<String>();
        StringBuilder selectStringBuilder = new StringBuilder();
        selectStringBuilder.append(" select m.map_area_id mapAreaId,m.MAP_AREA_SET_ID mapAreaSetId,m.map_area_name mapAreaName,m.map_type mapType, \n");
        selectStringBuilder.append(" m.limit_duration limitDuration,m.limit_persons limitPersons,m.map_area_content mapAreaContent, \n");
        selectStringBuilder.append(" m.longitude longitude,m.latitude latitude,m.height height,m.radius radius,m.priority priority, \n");
        selectStringBuilder.append(" m.VALID_DATE validDate,m.EXPIRE_DATE expireDate,m.EXTENDED_ATTRIBUTE mapAreaExtendedAttribute, \n");
        selectStringBuilder.append(" m.business_type businessType,t.NAME businessTypeName,t.color mapAreaColor,t.ENTITY_TYPE mapAreaTypeEntityType, \n");
        selectStringBuilder.append(" r.RESOURCE_TOOL_ID resourceToolId,r.RESOURCE_TOOL_CODE resourceToolCode,r.RESOURCE_TOOL_NAME resourceToolName, \n");
        selectStringBuilder.append(" r.RESOURCE_TOOL_TYPE resourceToolType,r.EXTENDED_ATTRIBUTE resourceToolExtendedAttribute, \n");
        selectStringBuilder.append(" r.LONGITUDE resourceToolLongitude,r.LATITUDE resourceToolLatitude,r.HEIGHT resourceToolHeight, \n");
        selectStringBuilder.append(" r.PICTURE_URL resourceToolPictureUrl,r.WORK_ORG_ID orgId \n");
        selectStringBuilder.append(" from po_map_area m \n");
        selectStringBuilder.append(" join po_map_area_business_type t on t.map_area_business_type=m.business_type \n");
        selectStringBuilder.append(" join po_map_area_set s on s.MAP_AREA_SET_ID=m.MAP_AREA_SET_ID \n");
        // The tool is matched on the area set's owner, not on the area itself. The left join
        // leaves the tool columns null when the owner is not an active tool, such as an
        // administrative area.
        selectStringBuilder.append(" left join wm_resource_tool r on r.DATA_STATUS ='1' and r.RESOURCE_TOOL_TYPE=s.BELONG_ENTITY_TYPE \n");
        selectStringBuilder.append(" and r.RESOURCE_TOOL_ID=s.BELONG_ENTITY_ID \n");
        selectStringBuilder.append(" WHERE m.DATA_STATUS='1' and t.DATA_STATUS='1' \n");
        selectStringBuilder.append(" and m.map_area_id in (select map_area_id from po_map_area_belong_entity where DATA_STATUS='1' ) \n");


        // Only "0" and "1" act: "0" keeps areas under an active tool, "1" keeps areas under no
        // tool, and anything else keeps both.
        if("0".equals(outsideOfResourceTool)){
            selectStringBuilder.append(" and r.RESOURCE_TOOL_ID is not null \n");
        }else if("1".equals(outsideOfResourceTool)){
            selectStringBuilder.append(" and r.RESOURCE_TOOL_ID is null \n");
        }

        // "0" matches areas not yet valid or already expired; null dates fail both comparisons.
        // "1" accepts null bounds, but with strict comparisons an area whose VALID_DATE equals
        // now() is left out.
        if("0".equals(isValidityMapArea)){
            selectStringBuilder.append(" and (m.VALID_DATE > now() or m.EXPIRE_DATE < now()) \n");
        }else if("1".equals(isValidityMapArea)){
            selectStringBuilder.append(" and (m.VALID_DATE is null or m.VALID_DATE < now()) \n");
            selectStringBuilder.append(" and (m.EXPIRE_DATE is null or m.EXPIRE_DATE > now()) \n");
        }

        if (StringUtils.isNotEmpty(mapAreaSetId)) {
            selectStringBuilder.append(" and m.MAP_AREA_SET_ID = ? \n");
            param.add(mapAreaSetId);
        }

        // Filtering on the left-joined tool id also drops areas with no tool, even when
        // outsideOfResourceTool is not set.
        if (StringUtils.isNotEmpty(resourceToolId)) {
            selectStringBuilder.append(" and r.RESOURCE_TOOL_ID = ? \n");
            param.add(resourceToolId);
        }

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));

        return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
    }

}
