/*
 * Builds parameterised SQL over the alarm rule tables and runs it through the injected JdbcUtil,
 * returning each row as a column-alias-to-value map. The three paging methods follow the same
 * path. They read optional filters from a condition map and append an AND clause with a ?
 * placeholder for each non-blank filter, adding its value to a parameter list in the same order.
 * They then wrap the finished select in a COUNT subquery and hand both statements, with one shared
 * parameter array, to getCustomerPageDto. The two list methods fetch rule configurations for a set
 * of rule ids, and the ordered level items for one entity and alarm type. Calls share nothing but
 * the logger and jdbcUtil.
 */
package com.ai.bss.work.indoor.dao.alarm;

import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.components.common.util.JdbcUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class EntityAlarmRuleDao {

    private static final Logger log = LoggerFactory.getLogger(EntityAlarmRuleDao.class);

    /**
     * Injected by Spring; all five queries execute through it.
     */
    @Autowired
    JdbcUtil jdbcUtil;


    /**
     * Pages map areas that have at least one active row in po_map_area_belong_entity, adding
     * floor, building and administrative area names. The rule is left-joined, so an area with no
     * active rule still appears, with null ruleId, status, entityRuleLocation and remarks.
     */
    public PageBean<Map<String,Object>> queryIndoorMapAreaAlarmRulePageBeanByConditions(Map<String,Object> conditionMap,int page,int size){
        // castToString yields null for an absent key, so a missing filter fails the isNotBlank
        // checks below and adds no clause.
        String alarmEntityType = TypeUtils.castToString(conditionMap.get("alarmEntityType"));
        String entityBusinessType = TypeUtils.castToString(conditionMap.get("entityBusinessType"));
        String entityId = TypeUtils.castToString(conditionMap.get("entityId"));
        // Unchecked cast: a value stored under this key that is not a List throws
        // ClassCastException here.
        List<String> entityIdList = (List<String>)conditionMap.get("entityIdList");
        String entityName = TypeUtils.castToString(conditionMap.get("entityName"));
        StringBuilder countStringBuilder = new StringBuilder();
        List<String> param = new ArrayList<String>();
        StringBuilder selectStringBuilder = new StringBuilder();
        // A rule matches only when its ENTITY_TYPE equals the entity type of the area's business
        // type, so one area id can carry rules under different types without mixing them.
        selectStringBuilder.append(" select r.RULE_ID ruleId,t.ENTITY_TYPE entityType,m.MAP_AREA_ID entityId,r.STATUS status, \n")
                .append(" r.ENTITY_LOCATION entityRuleLocation,r.REMARKS remarks,m.MAP_AREA_NAME mapAreaName, \n ")
                .append(" m.BUSINESS_TYPE entityBusinessType,t.NAME entityBusinessTypeName,t.COLOR entityBusinessTypeColor, \n ")
                .append(" m.limit_duration limitDuration,m.limit_persons limitPersons,m.map_area_content mapAreaContent, \n ")
                .append(" m.longitude longitude,m.latitude latitude,m.height height,m.radius radius,m.priority priority, \n ")
                .append(" m.VALID_DATE validDate,m.EXPIRE_DATE expireDate,m.EXTENDED_ATTRIBUTE extendedAttribute, \n ")
                .append(" f.FLOOR_NAME floorName,b.BUILDING_NAME buildingName,a.NAME adminAreaName \n ")
                .append(" from po_map_area m \n ")
                .append(" join po_map_area_business_type t on t.MAP_AREA_BUSINESS_TYPE =m.BUSINESS_TYPE \n ")
                .append(" left join al_entity_alarm_rule r on m.map_area_id = r.ENTITY_ID and r.ENTITY_TYPE = t.ENTITY_TYPE and r.DATA_STATUS ='1' \n ")
                .append(" left join po_floor_map_area_set_rel sr on sr.MAP_AREA_SET_ID =m.MAP_AREA_SET_ID \n ")
                .append(" left join po_floor f on f.FLOOR_ID =sr.FLOOR_ID \n ")
                .append(" left join po_building b on b.BUILDING_ID =f.BUILDING_ID \n ")
                .append(" left join po_administrative_area a on a.ADMIN_AREA_ID =b.ADMIN_AREA_ID\n ")
                .append(" where m.DATA_STATUS ='1' \n ")
                .append(" and m.map_area_id in ( \n ")
                .append(" select map_area_id from po_map_area_belong_entity \n ")
                .append(" where DATA_STATUS = '1' ) \n ");

        // Each clause and its value are appended together, which keeps the Nth ? aligned with the
        // Nth entry of param; adding a clause without its value, or in another order, shifts every
        // later binding.
        if(StringUtils.isNotBlank(alarmEntityType)){
            selectStringBuilder.append(" and t.ENTITY_TYPE = ? ");
            param.add(alarmEntityType);
        }
        if(StringUtils.isNotBlank(entityBusinessType)){
            selectStringBuilder.append(" and m.BUSINESS_TYPE = ? ");
            param.add(entityBusinessType);
        }
        if(StringUtils.isNotBlank(entityId)){
            selectStringBuilder.append(" and m.MAP_AREA_ID = ? ");
            param.add(entityId);
        }
        // Expands the list into one placeholder per element, e.g. ["A1","B2","C3"] gives "in
        // (?,?,?)" with params A1, B2, C3. A null or empty list skips the clause, so no "in ()" is
        // ever produced.
        if (CollectionUtils.isNotEmpty(entityIdList)) {
            selectStringBuilder.append(" and m.MAP_AREA_ID in (?");
            param.add(String.valueOf(entityIdList.get(0)));
            for (int i = 1; i < entityIdList.size(); i++) {
                selectStringBuilder.append(",?");
                param.add(String.valueOf(entityIdList.get(i)));
            }
            selectStringBuilder.append(") ");
        }
        // Wraps the name in wildcards, e.g. "Lab" binds as "%Lab%" and matches any area name
        // containing it.
        if (StringUtils.isNotBlank(entityName)) {
            selectStringBuilder.append(" and m.MAP_AREA_NAME like ? ");
            param.add("%" + entityName + "%");
        }
        // Must come after every filter, since ORDER BY has to end the statement; the count query
        // below inherits it as well.
        selectStringBuilder.append(" order by m.CREATE_DATE desc ");


        // Built only after the select is complete, so the count sees exactly the same filters; the
        // derived table needs an alias such as "a" in databases like MySQL, and it does not clash
        // with the inner "a" because the scopes differ.
        countStringBuilder.append("SELECT COUNT(1) FROM (").append(selectStringBuilder).append(") a");

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String countSql = countStringBuilder.toString();
        log.info("分页 sql {}", countSql);
        // Converts to a String array sized exactly to the collected values, as the JdbcUtil call
        // takes an array.
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));
        // The same array binds both statements because the count SQL embeds the select text, so
        // its placeholders appear in identical number and order; page and size are passed through
        // unchanged.
        return jdbcUtil.getCustomerPageDto(sql,sqlParam,new ColumnMapRowMapper(),countSql,sqlParam,page,size);
    }

    /**
     * Pages resource tools with any active 'TOL' rule. Entity type is the constant 'TOL' in every
     * row, and floor and building come straight from the tool's own columns. No belong-entity
     * restriction is applied, so every active tool is eligible.
     */
    public PageBean<Map<String,Object>> queryWorkToolAlarmRulePageBeanByConditions(Map<String,Object> conditionMap,int page,int size){
        // Filters on the tool type's parent type, letting a caller select a whole group of tool
        // types at once.
        String upEntityBusinessType = TypeUtils.castToString(conditionMap.get("upEntityBusinessType"));
        String entityBusinessType = TypeUtils.castToString(conditionMap.get("entityBusinessType"));
        String entityId = TypeUtils.castToString(conditionMap.get("entityId"));
        List<String> entityIdList = (List<String>)conditionMap.get("entityIdList");
        String entityName = TypeUtils.castToString(conditionMap.get("entityName"));
        StringBuilder countStringBuilder = new StringBuilder();
        List<String> param = new ArrayList<String>();
        StringBuilder selectStringBuilder = new StringBuilder();

        // The 'TOL' literal in the select and in the rule join must stay the same, or rows would
        // report a type different from the rule they joined.
        selectStringBuilder.append(" select r.RULE_ID ruleId,'TOL' entityType,t.RESOURCE_TOOL_ID entityId,r.STATUS status, \n")
                .append(" r.ENTITY_LOCATION entityRuleLocation,r.REMARKS remarks,t.RESOURCE_TOOL_TYPE entityBusinessType, \n ")
                .append(" tt.NAME entityBusinessTypeName,tt.UP_RESOURCE_TOOL_TYPE upEntityBusinessType,\n ")
                .append(" t.RESOURCE_TOOL_CODE resourceToolCode,t.RESOURCE_TOOL_NAME resourceToolName, \n ")
                .append(" f.FLOOR_NAME floorName,b.BUILDING_NAME buildingName \n ")
                .append(" from wm_resource_tool t \n ")
                .append(" join wm_resource_tool_type tt on tt.RESOURCE_TOOL_TYPE =t.RESOURCE_TOOL_TYPE \n ")
                .append(" left join al_entity_alarm_rule r on t.RESOURCE_TOOL_ID = r.ENTITY_ID and r.DATA_STATUS ='1' and r.ENTITY_TYPE = 'TOL' \n ")
                .append(" left join po_floor f on f.FLOOR_ID =t.FLOOR_ID \n ")
                .append(" left join po_building b on b.BUILDING_ID =t.BUILDING_ID \n ")
                .append(" where t.DATA_STATUS ='1' \n ");

        if(StringUtils.isNotBlank(upEntityBusinessType)){
            selectStringBuilder.append(" and tt.UP_RESOURCE_TOOL_TYPE = ? ");
            param.add(upEntityBusinessType);
        }
        if(StringUtils.isNotBlank(entityBusinessType)){
            selectStringBuilder.append(" and t.RESOURCE_TOOL_TYPE = ? ");
            param.add(entityBusinessType);
        }
        if(StringUtils.isNotBlank(entityId)){
            selectStringBuilder.append(" and t.RESOURCE_TOOL_ID = ? ");
            param.add(entityId);
        }
        // Same placeholder expansion as in the map area query, here against tool ids.
        if (CollectionUtils.isNotEmpty(entityIdList)) {
            selectStringBuilder.append(" and t.RESOURCE_TOOL_ID in (?");
            param.add(String.valueOf(entityIdList.get(0)));
            for (int i = 1; i < entityIdList.size(); i++) {
                selectStringBuilder.append(",?");
                param.add(String.valueOf(entityIdList.get(i)));
            }
            selectStringBuilder.append(") ");
        }
        // Matches on tool name rather than code, using the same surrounding wildcards.
        if (StringUtils.isNotBlank(entityName)) {
            selectStringBuilder.append(" and t.RESOURCE_TOOL_NAME like ? ");
            param.add("%" + entityName + "%");
        }
        selectStringBuilder.append(" order by t.CREATE_DATE desc ");


        // Count wraps the finished select so totals reflect the same filters and joins.
        countStringBuilder.append("SELECT COUNT(1) FROM (").append(selectStringBuilder).append(") a");

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String countSql = countStringBuilder.toString();
        log.info("分页 sql {}", countSql);
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));
        // One parameter array serves both statements, for the same reason as in the first paging
        // method.
        return jdbcUtil.getCustomerPageDto(sql,sqlParam,new ColumnMapRowMapper(),countSql,sqlParam,page,size);
    }

    /**
     * Same as the indoor variant but without the floor, building and administrative area joins.
     * Map areas whose business type is 'PAR' are excluded. Results still keep the active
     * belong-entity restriction and the type-matched rule join.
     */
    public PageBean<Map<String,Object>> queryMapAreaAlarmRulePageBeanByCondition(Map<String,Object> conditionMap,int page,int size){
        String alarmEntityType = TypeUtils.castToString(conditionMap.get("alarmEntityType"));
        String entityBusinessType = TypeUtils.castToString(conditionMap.get("entityBusinessType"));
        String entityId = TypeUtils.castToString(conditionMap.get("entityId"));
        List<String> entityIdList = (List<String>)conditionMap.get("entityIdList");
        String entityName = TypeUtils.castToString(conditionMap.get("entityName"));
        StringBuilder countStringBuilder = new StringBuilder();
        List<String> param = new ArrayList<String>();
        StringBuilder selectStringBuilder = new StringBuilder();
        selectStringBuilder.append(" select r.RULE_ID ruleId,t.ENTITY_TYPE entityType,m.MAP_AREA_ID entityId,r.STATUS status, \n")
                .append(" r.ENTITY_LOCATION entityRuleLocation,r.REMARKS remarks,m.MAP_AREA_NAME mapAreaName, \n ")
                .append(" m.BUSINESS_TYPE entityBusinessType, t.NAME entityBusinessTypeName,t.COLOR entityBusinessTypeColor, \n ")
                .append(" m.limit_duration limitDuration,m.limit_persons limitPersons,m.map_area_content mapAreaContent, \n ")
                .append(" m.longitude longitude,m.latitude latitude,m.height height,m.radius radius,m.priority priority, \n ")
                .append(" m.VALID_DATE validDate,m.EXPIRE_DATE expireDate,m.EXTENDED_ATTRIBUTE extendedAttribute \n ")
                .append(" from po_map_area m \n ")
                .append(" join po_map_area_business_type t on t.MAP_AREA_BUSINESS_TYPE =m.BUSINESS_TYPE \n ")
                .append(" left join al_entity_alarm_rule r on m.map_area_id = r.ENTITY_ID and r.ENTITY_TYPE = t.ENTITY_TYPE and r.DATA_STATUS ='1' \n ")
                .append(" where m.DATA_STATUS ='1'\n ")
                .append(" and m.business_type <> 'PAR'\n ")
                .append(" and m.map_area_id in ( \n ")
                .append(" select map_area_id from po_map_area_belong_entity \n ")
                .append(" where DATA_STATUS = '1' ) \n ");

        // Filters are applied in the same order as the indoor variant, so the parameter list stays
        // aligned with the placeholders.
        if(StringUtils.isNotBlank(alarmEntityType)){
            selectStringBuilder.append(" and t.ENTITY_TYPE = ? ");
            param.add(alarmEntityType);
        }
        if(StringUtils.isNotBlank(entityBusinessType)){
            selectStringBuilder.append(" and m.BUSINESS_TYPE = ? ");
            param.add(entityBusinessType);
        }
        if(StringUtils.isNotBlank(entityId)){
            selectStringBuilder.append(" and m.MAP_AREA_ID = ? ");
            param.add(entityId);
        }
        // Placeholder expansion identical to the other paging methods; null or empty lists add
        // nothing.
        if (CollectionUtils.isNotEmpty(entityIdList)) {
            selectStringBuilder.append(" and m.MAP_AREA_ID in (?");
            param.add(String.valueOf(entityIdList.get(0)));
            for (int i = 1; i < entityIdList.size(); i++) {
                selectStringBuilder.append(",?");
                param.add(String.valueOf(entityIdList.get(i)));
            }
            selectStringBuilder.append(") ");
        }
        if (StringUtils.isNotBlank(entityName)) {
            selectStringBuilder.append(" and m.MAP_AREA_NAME like ? ");
            param.add("%" + entityName + "%");
        }
        selectStringBuilder.append(" order by m.CREATE_DATE desc ");


        // Count statement derived from the complete select, including its ORDER BY.
        countStringBuilder.append("SELECT COUNT(1) FROM (").append(selectStringBuilder).append(") a");

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String countSql = countStringBuilder.toString();
        log.info("分页 sql {}", countSql);
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));
        return jdbcUtil.getCustomerPageDto(sql,sqlParam,new ColumnMapRowMapper(),countSql,sqlParam,page,size);
    }

    /**
     * Returns null, not an empty list, for a null or empty id list, so callers must null-check.
     * Only configurations whose cfg, template and alarm type rows are all active are returned. The
     * alarm type is matched by ALARM_TYPE_CODE against the template's ALARM_TYPE_ID column. The
     * result is unpaged.
     */
    public List<Map<String,Object>> queryAlarmRuleCfgByRuleId(List<String> ruleIdList){
        if(CollectionUtils.isEmpty(ruleIdList))return null;
        StringBuilder selectStringBuilder = new StringBuilder();
        List<String> param = new ArrayList<String>();
        selectStringBuilder.append(" select rc.RULE_CFG_ID ruleCfgId,rc.RULE_ID ruleId,rc.RULE_TEMPLATE_ID ruleTemplateId, \n")
                .append(" rt.ALARM_TYPE_ID alarmTypeId,rt.RULE_TEMPLATE_NAME ruleName,rt.RULE_TEMPLATE_CODE ruleCode, \n ")
                .append(" t.ALARM_TYPE_NAME alarmTypeName,t.COLOR alarmTypeColor \n ")
                .append(" from al_alarm_type t \n ")
                .append(" join al_alarm_rule_template rt on t.ALARM_TYPE_CODE = rt.ALARM_TYPE_ID \n ")
                .append(" join al_entity_alarm_rule_cfg rc on rt.RULE_TEMPLATE_ID=rc.RULE_TEMPLATE_ID \n ")
                .append(" where rc.DATA_STATUS ='1' and rt.DATA_STATUS ='1' and t.DATA_STATUS ='1' ");

        // The emptiness check above guarantees at least one id, so get(0) cannot fail and the IN
        // list is never empty.
        selectStringBuilder.append(" and rc.RULE_ID in (?");
        param.add(String.valueOf(ruleIdList.get(0)));
        for (int i = 1; i < ruleIdList.size(); i++) {
            selectStringBuilder.append(",?");
            param.add(String.valueOf(ruleIdList.get(i)));
        }
        selectStringBuilder.append(") ");

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        // Returns every matching row at once; a rule with several configurations yields one row
        // per configuration.
        return jdbcUtil.queryForList(sql,sqlParam,new ColumnMapRowMapper());
    }

    /**
     * Returns null when any argument is null or empty; isAnyEmpty does not treat whitespace as
     * empty, so " " passes and simply matches nothing. Only rules with STATUS '1' and active rule,
     * cfg and template rows count. Each template item yields one row carrying its expression,
     * value and level details.
     */
    public List<Map<String,Object>> queryAlarmLevelListByEntityAlarmType(String entityType, String entityId, String alarmTypeId){
        if(StringUtils.isAnyEmpty(entityType,entityId,alarmTypeId))return null;
        StringBuilder selectStringBuilder = new StringBuilder();
        List<String> param = new ArrayList<String>();
        selectStringBuilder.append(" select ti.EXPRESSION expression,ti.VALUE ruleValue,ti.ALARM_LEVEL_ID alarmLevelId, \n")
                .append(" l.ALARM_LEVEL_CODE alarmLevelCode,l.ALARM_LEVEL_NAME alarmLevelName,l.REMARKS alarmLevelContent \n ")
                .append(" from al_entity_alarm_rule r \n ")
                .append(" join al_entity_alarm_rule_cfg rc on rc.RULE_ID=r.RULE_ID \n ")
                .append(" join al_alarm_rule_template t on t.RULE_TEMPLATE_ID=rc.RULE_TEMPLATE_ID \n ")
                .append(" join al_alarm_rule_template_item ti on ti.RULE_TEMPLATE_ID=t.RULE_TEMPLATE_ID \n ")
                .append(" join al_alarm_level l on l.ALARM_LEVEL_ID=ti.ALARM_LEVEL_ID \n ")
                .append(" where r.DATA_STATUS ='1' and rc.DATA_STATUS ='1' and t.DATA_STATUS ='1' \n ")
                .append(" and r.STATUS ='1' \n");
        // The alarm type is matched on the configuration's ALARM_TYPE_ID, not the template's; the
        // three placeholders bind in the order entityType, entityId, alarmTypeId, matching the
        // adds below.
        selectStringBuilder.append(" and r.ENTITY_TYPE =? and r.ENTITY_ID=? and rc.ALARM_TYPE_ID=? \n");
        // Ascending priority, so the lowest PRIORITY value comes first; callers walking the list
        // see levels in that order.
        selectStringBuilder.append(" order by l.PRIORITY ");
        param.add(entityType);
        param.add(entityId);
        param.add(alarmTypeId);
        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));
        // Unlike the paging methods, this returns a plain list with no count query.
        return jdbcUtil.queryForList(sql,sqlParam,new ColumnMapRowMapper());
    }
}
