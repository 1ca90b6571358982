/*
 * Builds and runs parameterized SQL queries over worker positions, map areas and resource tools,
 * and returns each result row as a column-name-to-value map. Each public method reads optional
 * filters from a condition map or argument and starts from a fixed select. For every filter that
 * is present it appends one clause with "?" placeholders and pushes the matching value onto a
 * parallel parameter list. It then logs the SQL and parameters and passes both to the injected
 * JdbcUtil. The methods share only the logger and jdbcUtil and need no call order, but within a
 * method clause order must match param.add order because placeholders bind by position.
 */
package com.ai.bss.work.indoor.dao.device;

import cn.hutool.core.date.DateUtil;

import com.ai.bss.components.common.util.JdbcUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.stereotype.Repository;

/**
 * 作业设备与员工相关的接口
 *
 */
@Repository
public class ResourceToolEmployeePositionDao {

    private static final Logger log = LoggerFactory.getLogger(ResourceToolEmployeePositionDao.class);
    /**
     * Injected by Spring; every query method in this class passes its SQL, its positional String
     * parameters and a ColumnMapRowMapper to it.
     */
    @Autowired
    JdbcUtil jdbcUtil;

    //查询 某作业设备或地图区域下的 当前人员列表
    public List<Map<String, Object>> queryEmployeeListInDevice(Map<String, Object> conditionMap){
        // conditionMap must be non-null. A missing key gives null, and StringUtils.isNotEmpty
        // treats null and "" the same, so an absent filter and an empty filter both leave its
        // clause out.
        String mapAreaSetId = TypeUtils.castToString(conditionMap.get("mapAreaSetId"));
        String resourceToolId = TypeUtils.castToString(conditionMap.get("resourceToolId"));
        String resourceToolType = TypeUtils.castToString(conditionMap.get("resourceToolType"));
        String upResourceToolType = TypeUtils.castToString(conditionMap.get("upResourceToolType"));
        // Only "0" and "1" change the query; any other value, including null, applies no
        // inside/outside restriction.
        String outsideOfResourceTool = TypeUtils.castToString(conditionMap.get("outsideOfResourceTool"));//是否只查询作业设备外部人员：1、地图外围人员 0、地图内部人员 null、所有人员

        String userId = TypeUtils.castToString(conditionMap.get("userId"));
        String userName = TypeUtils.castToString(conditionMap.get("userName"));
        String userNameAsLike= TypeUtils.castToString(conditionMap.get("userNameAsLike"));
        String userCode = TypeUtils.castToString(conditionMap.get("userCode"));
        String userCodeAsLike = TypeUtils.castToString(conditionMap.get("userCodeAsLike"));
        String queryField = TypeUtils.castToString(conditionMap.get("queryField"));
        String isBindTerminal = TypeUtils.castToString(conditionMap.get("isBindTerminal"));//是否关联了终端设备

        List<String> param = new ArrayList<String>();
        StringBuilder selectStringBuilder = new StringBuilder();
        // Inner join to user_employee keeps only positions whose ENTITY_ID matches an employee
        // row; the tool columns come from the left-joined derived table m below.
        selectStringBuilder.append(" select p.ENTITY_POSITION_ID entityPositionId, p.MAP_AREA_SET_ID mapAreaSetId,p.ENTITY_ID entityId,p.ENTITY_TYPE entityType, \n");
        selectStringBuilder.append(" p.LONGITUDE longitude,p.LATITUDE latitude,p.HEIGHT height,p.CHAR_VALUE_SET charValueSet,p.POSITION_TYPE positionType, \n");
        selectStringBuilder.append(" p.DONE_DATE entityPositionDate,e.ID userId,e.NAME userName,e.CODE userCode,e.CATEGORY_CODE categoryCode, \n");
        selectStringBuilder.append(" e.MAIN_JOB_POSITION mainJobPosition,e.MAIN_WIRELESS_CALL mainWirelessCall,e.FIELD1 userPictureUrl, \n");
        selectStringBuilder.append(" r.RESOURCE_TOOL_ID resourceToolId,r.RESOURCE_TOOL_CODE resourceToolCode,r.RESOURCE_TOOL_NAME resourceToolName, \n");
        selectStringBuilder.append(" r.LONGITUDE resourceToolLongitude,r.LATITUDE resourceToolLatitude,r.HEIGHT resourceToolHeight,r.PICTURE_URL resourceToolPictureUrl, \n");
        selectStringBuilder.append(" r.EXTENDED_ATTRIBUTE extendedAttribute,t.RESOURCE_TOOL_TYPE resourceToolType,t.UP_RESOURCE_TOOL_TYPE upResourceToolType, \n");
        selectStringBuilder.append(" t.NAME resourceToolTypeName,t.ICON_URL resourceToolIconUrl \n");
        selectStringBuilder.append(" from po_entity_position p join user_employee e on p.ENTITY_ID=e.ID \n");
        // m maps each worker to the tool that owns where the worker is. The first branch uses area
        // membership (REL_TYPE IN on an active area with a core entity); the second uses the area
        // set of the worker's current position, when the set belongs to a non-ADM owner. UNION
        // drops identical rows, but a worker tied to two tools still yields two result rows.
        selectStringBuilder.append(" left join ( \n select em.ENTITY_ID,ma.CORE_ENTITY_TYPE TOOL_ENTITY_TYPE,ma.CORE_ENTITY_ID TOOL_ENTITY_ID \n");
        selectStringBuilder.append(" from po_map_area ma join po_entity_maparea_in_out_rel em on em.MAP_AREA_ID=ma.MAP_AREA_ID \n");
        selectStringBuilder.append(" where ma.DATA_STATUS='1' and em.REL_TYPE='IN' and em.ENTITY_TYPE='WOR' and ma.CORE_ENTITY_TYPE is not null \n");
        selectStringBuilder.append(" union \n");
        selectStringBuilder.append(" select ep.ENTITY_ID,ms.BELONG_ENTITY_TYPE TOOL_ENTITY_TYPE,ms.BELONG_ENTITY_ID TOOL_ENTITY_ID \n");
        selectStringBuilder.append(" from po_map_area_set ms join po_entity_position ep on ep.MAP_AREA_SET_ID=ms.MAP_AREA_SET_ID \n");
        selectStringBuilder.append(" where ms.DATA_STATUS='1' and ep.ENTITY_TYPE='WOR' and ms.BELONG_ENTITY_TYPE<>'ADM' \n");
        selectStringBuilder.append(" ) m on m.ENTITY_ID=p.ENTITY_ID \n");
        // Left joins keep workers that match no active tool; their r and t columns come back null,
        // and the outsideOfResourceTool filter relies on that.
        selectStringBuilder.append(" left join wm_resource_tool r on r.RESOURCE_TOOL_TYPE=m.TOOL_ENTITY_TYPE and r.RESOURCE_TOOL_ID=m.TOOL_ENTITY_ID and r.DATA_STATUS='1' \n");
        selectStringBuilder.append(" left join wm_resource_tool_type t on t.RESOURCE_TOOL_TYPE=r.RESOURCE_TOOL_TYPE \n");
        selectStringBuilder.append(" WHERE p.DATA_STATUS='1' and e.DATA_STATUS = '1' and p.ENTITY_TYPE = 'WOR' \n");

        // "0" keeps only workers matched to an active tool; "1" keeps only workers matched to
        // none.
        if("0".equals(outsideOfResourceTool)){
            selectStringBuilder.append(" and r.RESOURCE_TOOL_ID is not null \n");
        }else if("1".equals(outsideOfResourceTool)){
            selectStringBuilder.append(" and r.RESOURCE_TOOL_ID is null \n");
        }

        if (StringUtils.isNotEmpty(mapAreaSetId)) {
            selectStringBuilder.append(" and p.MAP_AREA_SET_ID = ? \n");
            param.add(mapAreaSetId);
        }

        // Comparing a left-joined column in WHERE drops rows where it is null, so any tool id or
        // type filter also removes workers outside every tool, whatever outsideOfResourceTool
        // says.
        if (StringUtils.isNotEmpty(resourceToolId)) {
            selectStringBuilder.append(" and r.RESOURCE_TOOL_ID = ? \n");
            param.add(resourceToolId);
        }
        if (StringUtils.isNotEmpty(resourceToolType)) {
            selectStringBuilder.append(" and t.RESOURCE_TOOL_TYPE = ? \n");
            param.add(resourceToolType);
        }
        if (StringUtils.isNotEmpty(upResourceToolType)) {// 查询汽车、船只
            selectStringBuilder.append(" and t.UP_RESOURCE_TOOL_TYPE = ? \n");
            param.add(upResourceToolType);
        }

        if (StringUtils.isNotEmpty(userId)) {
            selectStringBuilder.append(" and e.ID = ? \n");
            param.add(userId);
        }
        if (StringUtils.isNotEmpty(userName)) {
            selectStringBuilder.append(" and e.NAME = ? \n");
            param.add(userName);
        }
        if (StringUtils.isNotEmpty(userNameAsLike)) {
            selectStringBuilder.append(" and e.NAME LIKE ? \n");
            // Input is wrapped for a contains match, e.g. "Li" binds as "%Li%"; any % or _ typed
            // by the caller still acts as a wildcard.
            param.add("%" + userNameAsLike + "%");
        }
        if (StringUtils.isNotEmpty(userCode)) {
            selectStringBuilder.append(" and e.CODE = ? \n");
            param.add(userCode);
        }
        if (StringUtils.isNotEmpty(userCodeAsLike)) {
            selectStringBuilder.append(" and e.CODE LIKE ? \n");
            param.add("%" + userCodeAsLike + "%");
        }
        // Uses isNotBlank, unlike the other filters, so whitespace-only text is ignored here. The
        // same pattern is added twice because the clause has two placeholders, one for code and
        // one for name.
        if (StringUtils.isNotBlank(queryField)){
            selectStringBuilder.append(" and (e.CODE LIKE ? OR e.NAME LIKE ? )\n");
            param.add("%" + queryField + "%");
            param.add("%" + queryField + "%");
        }

        // Only "1" restricts to employees with an active terminal relation row; "0" or any other
        // value does not exclude bound employees.
        if (StringUtils.isNotEmpty(isBindTerminal) && "1".equals(isBindTerminal)) {
            selectStringBuilder.append(" and e.ID in ( \n select WORK_EMPLOYEE_ID from wm_employee_terminal_rela \n where DATA_STATUS='1' ) \n");
        }

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        // The array length equals the number of "?" appended, since every placeholder clause above
        // adds exactly one value per "?".
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));

        return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
    }


    // 查询 作业设备信息及人员数量和违规数量
    public List<Map<String, Object>> queryResourceToolAndEmployeeNum(Map<String, Object> conditionMap){
        // Returns active tools of active types with per-tool worker and violation counts. Counts
        // come from the tool's own map areas and from its owned area sets, joined in the derived
        // table p below.
        String upResourceToolType = TypeUtils.castToString(conditionMap.get("upResourceToolType"));
        String resourceToolType = TypeUtils.castToString(conditionMap.get("resourceToolType"));
        // Unchecked cast: a non-List value under this key throws ClassCastException here.
        List<String> resourceToolTypeList = (List<String>) conditionMap.get("resourceToolTypeList");//可查看的设备类型列表
        List<String> param = new ArrayList<String>();

        StringBuilder selectStringBuilder = new StringBuilder();
        selectStringBuilder.append(" select r.RESOURCE_TOOL_ID resourceToolId,r.RESOURCE_TOOL_CODE resourceToolCode,r.RESOURCE_TOOL_NAME resourceToolName, \n");
        selectStringBuilder.append(" r.WORK_ORG_ID workOrgId,r.LONGITUDE longitude,r.LATITUDE latitude,r.HEIGHT height,r.PICTURE_URL pictureUrl, \n");
        selectStringBuilder.append(" r.RESOURCE_TOOL_TYPE resourceToolType,t.NAME resourceToolTypeName,t.ICON_URL iconUrl, \n");
        selectStringBuilder.append(" p.WORKER_NUM workerNum,p.VIOLATION_NUM violationNum \n");
        selectStringBuilder.append(" from wm_resource_tool_type t \n");
        selectStringBuilder.append(" join wm_resource_tool r on t.RESOURCE_TOOL_TYPE=r.RESOURCE_TOOL_TYPE \n");
        // The inner join to p keeps only tools that own at least one map area or area set. A tool
        // owning several areas, or both an area and a set, can appear on several rows, one per
        // distinct count combination left after UNION.
        selectStringBuilder.append(" join (\n");
        selectStringBuilder.append(" select m.CORE_ENTITY_TYPE ENTITY_TYPE, m.CORE_ENTITY_ID ENTITY_ID,ee.WORKER_NUM,er.VIOLATION_NUM \n");
        selectStringBuilder.append(" from po_map_area m\n");
        // Both counts use count(distinct ENTITY_ID) and come in through left joins, so an area or
        // set with no workers or no violations gives null rather than 0.
        selectStringBuilder.append(" left join ( select MAP_AREA_ID ,count(distinct ENTITY_ID) WORKER_NUM \n");
        selectStringBuilder.append(" from po_entity_maparea_in_out_rel where DATA_STATUS='1' and REL_TYPE='IN' and ENTITY_TYPE='WOR' \n");
        selectStringBuilder.append(" group by MAP_AREA_ID ) ee on ee.MAP_AREA_ID=m.MAP_AREA_ID \n");
        selectStringBuilder.append(" left join ( select MAP_AREA_ID,count(distinct ENTITY_ID) VIOLATION_NUM \n");
        selectStringBuilder.append(" from al_violation_record where DATA_STATUS='1' and ENTITY_TYPE='WOR' \n");
        selectStringBuilder.append(" group by MAP_AREA_ID ) er on er.MAP_AREA_ID=m.MAP_AREA_ID \n");
        selectStringBuilder.append(" union \n");
        selectStringBuilder.append(" select s.BELONG_ENTITY_TYPE ENTITY_TYPE, s.BELONG_ENTITY_ID ENTITY_ID,ep.WORKER_NUM,er.VIOLATION_NUM \n");
        selectStringBuilder.append(" from po_map_area_set s\n");
        selectStringBuilder.append(" left join ( select MAP_AREA_SET_ID ,count(distinct ENTITY_ID) WORKER_NUM \n");
        selectStringBuilder.append(" from po_entity_position where DATA_STATUS='1' and ENTITY_TYPE='WOR' \n");
        selectStringBuilder.append(" group by MAP_AREA_SET_ID ) ep on ep.MAP_AREA_SET_ID=s.MAP_AREA_SET_ID \n");
        selectStringBuilder.append(" left join ( select MAP_AREA_SET_ID,count(distinct ENTITY_ID) VIOLATION_NUM \n");
        selectStringBuilder.append(" from al_violation_record where DATA_STATUS='1' and ENTITY_TYPE='WOR' \n");
        selectStringBuilder.append(" group by MAP_AREA_SET_ID ) er on er.MAP_AREA_SET_ID=s.MAP_AREA_SET_ID \n");
        selectStringBuilder.append(" ) p on p.ENTITY_TYPE=r.RESOURCE_TOOL_TYPE and p.ENTITY_ID=r.RESOURCE_TOOL_ID \n");
        selectStringBuilder.append("  where r.DATA_STATUS='1' and t.DATA_STATUS='1' \n");
        if (StringUtils.isNotEmpty(upResourceToolType)) {// 查询汽车、船只
            selectStringBuilder.append(" and t.UP_RESOURCE_TOOL_TYPE = ? \n");
            param.add(upResourceToolType);
        }
        if (StringUtils.isNotEmpty(resourceToolType)) {// 查询指定类型
            selectStringBuilder.append(" and t.RESOURCE_TOOL_TYPE = ? \n");
            param.add(resourceToolType);
        }
        // Builds one placeholder per element, e.g. [A, B, C] becomes "in (?,?,?)" with params A,
        // B, C in that order. A null or empty list adds no restriction.
        if (CollectionUtils.isNotEmpty(resourceToolTypeList)) {// 限定可查看的设备类型
            selectStringBuilder.append(" and t.RESOURCE_TOOL_TYPE in (?");
            param.add(resourceToolTypeList.get(0));
            for (int i = 1; i < resourceToolTypeList.size(); i++) {
                selectStringBuilder.append(",?");
                param.add(resourceToolTypeList.get(i));
            }
            selectStringBuilder.append(") ");
        }

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));

        return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
    }

    /**
     * 统计工程资源被占用数量的
     * @param upResourceToolType 汽车、船只、工具
     * @return 按一级 资源类型 分组返回 数量
     */
    public List<Map<String, Object>> countResourceToolForOccupied(String upResourceToolType) {

        // Counts distinct active tools that own an active map area with at least one worker IN
        // relation, grouped by the tool type's upper type.
        List<String> param = new ArrayList<String>();

        StringBuilder selectStringBuilder = new StringBuilder("");
        selectStringBuilder.append(" select count(distinct r.RESOURCE_TOOL_ID) num ,t.UP_RESOURCE_TOOL_TYPE \n");
        selectStringBuilder.append(" from wm_resource_tool r \n");
        selectStringBuilder.append(" join wm_resource_tool_type t on t.RESOURCE_TOOL_TYPE =r.RESOURCE_TOOL_TYPE \n");
        selectStringBuilder.append(" join po_map_area m on m.CORE_ENTITY_TYPE =r.RESOURCE_TOOL_TYPE and m.CORE_ENTITY_ID =r.RESOURCE_TOOL_ID \n");
        selectStringBuilder.append(" join po_entity_maparea_in_out_rel e on e.MAP_AREA_ID =m.MAP_AREA_ID \n");
        selectStringBuilder.append(" where r.DATA_STATUS ='1' and t.DATA_STATUS ='1' and m.DATA_STATUS ='1' \n");
        selectStringBuilder.append(" and e.REL_TYPE ='IN' and e.ENTITY_TYPE ='WOR' \n");

        // With a blank or null argument there is one row per upper type that has occupied tools;
        // with a value there is at most one row.
        if (StringUtils.isNotBlank(upResourceToolType)) {// 查询汽车或船只
            selectStringBuilder.append(" and t.UP_RESOURCE_TOOL_TYPE = ? \n");
            param.add(upResourceToolType);
        }

        // GROUP BY must come after every WHERE clause, so any new filter has to be appended above
        // this line.
        selectStringBuilder.append("group by t.UP_RESOURCE_TOOL_TYPE ");

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));
        return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
    }

    //查询 地图区域或者作业设备的在线轨迹
    public List<Map<String, Object>> queryEntityPositionLogInResourceTool(Map<String, Object> conditionMap){
        // Returns logged positions in ascending CREATE_DATE order, enriched with the area set
        // owner, the administrative area map when the owner type is ADM, and the building found
        // through the owner's default building config.
        String entityId = TypeUtils.castToString(conditionMap.get("entityId"));
        String entityType = TypeUtils.castToString(conditionMap.get("entityType"));
        String startTime = TypeUtils.castToString(conditionMap.get("startTime"));
        String endTime = TypeUtils.castToString(conditionMap.get("endTime"));
        String positionType = TypeUtils.castToString(conditionMap.get("positionType"));

        String mapAreaSetId = TypeUtils.castToString(conditionMap.get("mapAreaSetId"));/*地图区域组ID*/
        String mapBelongEntityType = TypeUtils.castToString(conditionMap.get("mapBelongEntityType"));/*地图所属实体类型*/
        String mapBelongEntityId = TypeUtils.castToString(conditionMap.get("mapBelongEntityId"));/*地图所属实体ID*/

        List<String> param = new ArrayList<>();
        StringBuilder selectStringBuilder = new StringBuilder();
        selectStringBuilder.append(" select p.ENTITY_TYPE as entityType, p.ENTITY_ID as entityId, p.POSITION_TYPE as positionType,  \n");
        selectStringBuilder.append(" p.LONGITUDE as longitude,p.LATITUDE as latitude, p.HEIGHT as height, \n");
        // DATE_FORMAT and STR_TO_DATE are MySQL functions, so this query depends on MySQL syntax.
        selectStringBuilder.append(" p.MAP_AREA_SET_ID as mapAreaSetId, DATE_FORMAT(p.CREATE_DATE, '%Y-%m-%d %H:%i:%S') as changeTime, \n");
        selectStringBuilder.append(" s.BELONG_ENTITY_TYPE mapBelongEntityType,s.BELONG_ENTITY_ID mapBelongEntityId, \n");
        selectStringBuilder.append(" aa.MAP_URL adminMapUrl,b.MAP_URL buildingMapUrl,b.BUILDING_NAME buildingName \n");
        selectStringBuilder.append(" from po_entity_position_log p \n");
        selectStringBuilder.append(" left join po_map_area_set s on s.MAP_AREA_SET_ID=p.MAP_AREA_SET_ID \n");
        selectStringBuilder.append(" left join po_administrative_area aa on aa.ADMIN_AREA_ID=s.BELONG_ENTITY_ID and s.BELONG_ENTITY_TYPE='ADM' \n");
        selectStringBuilder.append(" left join po_building_default_cfg bc on bc.ENTITY_ID=s.BELONG_ENTITY_ID and bc.ENTITY_TYPE=s.BELONG_ENTITY_TYPE \n");
        selectStringBuilder.append(" left join po_building b on b.BUILDING_ID=bc.BUILDING_ID \n");
        // "1 = 1" lets every optional filter begin with " and " whether or not any filter precedes
        // it.
        selectStringBuilder.append(" where 1 = 1 ");
        if (StringUtils.isNotBlank(entityId)) {
            selectStringBuilder.append(" and p.ENTITY_ID =  ? ");
            param.add(entityId);
        }
        if (StringUtils.isNotBlank(entityType)) {
            selectStringBuilder.append(" and p.ENTITY_TYPE =  ? ");
            param.add(entityType);
        }
        if (StringUtils.isNotBlank(positionType)) {
            selectStringBuilder.append(" and p.POSITION_TYPE =  ? ");
            param.add(positionType);
        }
        if (StringUtils.isNotBlank(mapAreaSetId)) {
            selectStringBuilder.append(" and p.MAP_AREA_SET_ID =  ? ");
            param.add(mapAreaSetId);
        }
        if (StringUtils.isNotBlank(mapBelongEntityType)) {
            selectStringBuilder.append(" and s.BELONG_ENTITY_TYPE =  ? ");
            param.add(mapBelongEntityType);
        }
        if (StringUtils.isNotBlank(mapBelongEntityId)) {
            selectStringBuilder.append(" and s.BELONG_ENTITY_ID =  ? ");
            param.add(mapBelongEntityId);
        }

        // startTime is bound as text and parsed by the database with the same pattern that the
        // Java default below uses, "yyyy-MM-dd HH:mm:ss".
        if(StringUtils.isNotBlank(startTime)){
            selectStringBuilder.append(" and p.CREATE_DATE >= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') ");
            param.add(startTime);
        }

        // 如果结束时间不填时，默认为开始时间后24h
        if(StringUtils.isBlank(endTime) && StringUtils.isNotBlank(startTime)){
            // For example, a start of 08:00:00 gives an end of 08:00:00 on the following day. If
            // startTime does not match the pattern, the error is only logged, endTime stays blank
            // and just the lower bound applies.
            try {
                Date start = DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
                Date endDate = DateUtils.addHours(start, 24);
                endTime = DateUtil.format(endDate,"yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                log.error("日期转换错误");
            }
        }

        // When both times are blank, no time bound is added and the whole matching log is
        // returned.
        if(StringUtils.isNotBlank(endTime)){
            selectStringBuilder.append(" and p.CREATE_DATE <= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') ");
            param.add(endTime);
        }

        selectStringBuilder.append("  ORDER BY p.CREATE_DATE asc ");

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));

        return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
    }


}
