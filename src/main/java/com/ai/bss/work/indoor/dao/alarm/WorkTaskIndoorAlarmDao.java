/*
 * Builds and runs SQL over indoor alarm work tasks, their alarm types and levels, and related
 * event work tasks, returning rows as column maps, as a page bean, or as WorkTaskIndoorAlarm
 * beans. Most methods read optional filters and, for each non-blank one, append an "and ... = ?"
 * clause and push the value onto a parameter list in the same order. The finished SQL and the
 * parameter array then go to the injected JdbcUtil. Paged methods derive a count query by wrapping
 * the finished select in "SELECT COUNT(1) FROM (...) a" and reuse the same parameters for it. No
 * state is kept between calls beyond the logger and the injected JdbcUtil, so methods can be
 * called in any order.
 */
package com.ai.bss.work.indoor.dao.alarm;

import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.components.common.util.JdbcUtil;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class WorkTaskIndoorAlarmDao {

	/**
	 * Every method logs its final SQL and its parameter array at info level through this logger
	 * before running the query.
	 */
	private static final Logger log = LoggerFactory.getLogger(WorkTaskIndoorAlarmDao.class);
	
	/**
	 * Injected by Spring; every query in this class goes through it, so it must be set before any
	 * method is called.
	 */
	@Autowired
	JdbcUtil jdbcUtil;

	
	/**
	 * Paged listing of indoor alarms with alarm type, level and operator name; only rows where
	 * both the alarm and its type have DATA_STATUS '1' are returned. The key "entityType" filters
	 * the alarm type's ENTITY_TYPE, while "coreEntityType" and "coreEntityId" filter the alarm's
	 * own core entity columns. page and size are passed straight to JdbcUtil.
	 */
	@SuppressWarnings("unchecked")
	public PageBean<Map<String, Object>> queryWorkTaskIndoorAlarmPageBeanByConditions(Map<String, Object> conditionMap, int page, int size) {
		// TypeUtils.castToString turns each map value into a string; an absent key yields null,
		// which the isNotBlank checks below skip just like an empty or whitespace value.
		String workTaskId = TypeUtils.castToString(conditionMap.get("workTaskId"));
		String alarmEntityType = TypeUtils.castToString(conditionMap.get("entityType"));
		String alarmTypeCode = TypeUtils.castToString(conditionMap.get("alarmTypeCode"));
		String alarmLevelCode = TypeUtils.castToString(conditionMap.get("alarmLevelCode"));
		String beginTime = TypeUtils.castToString(conditionMap.get("beginTime"));
		String endTime = TypeUtils.castToString(conditionMap.get("endTime"));
		String exclusiveGroup = TypeUtils.castToString(conditionMap.get("exclusiveGroup"));
		String coreEntityType = TypeUtils.castToString(conditionMap.get("coreEntityType"));
		String coreEntityId = TypeUtils.castToString(conditionMap.get("coreEntityId"));

		// Placeholder values in the order their "?" markers are appended; the SQL text and this
		// list must grow together, or values bind to the wrong columns.
		List<String> param = new ArrayList<>();
		StringBuilder selectStringBuilder = new StringBuilder();
		StringBuilder countStringBuilder = new StringBuilder();
		
		// The operator join is a left join, so alarms with no OP_ID, or an OP_ID with no employee
		// row, still appear with uesrName null; the type and level joins are inner, so an alarm
		// whose type or level row is missing is dropped.
		selectStringBuilder.append(" select w.WORK_TASK_ID workTaskId,w.ALARM_LEVEL_ID alarmLevelCode,w.ALARM_TYPE_CODE alarmTypeCode, \n "
				+ "w.ALARM_LOCATION alarmLocation,w.ALARM_MEMO alarmMemo,w.TARGET_EMPLOYEE_ROLE_ID targetEmployeeRoleId, \n "
				+ "w.FLOOR_ID floorId,w.MAP_AREA_ID mapAreaId,w.CLOSE_TIME closeTime,w.IS_FALSE_ALARM isFalseAlarm,w.STATUS status, \n "
				+ "w.CORE_ENTITY_TYPE entityType,w.CORE_ENTITY_ID entityId,w.CORE_ENTITY_CODE entityCode,w.CORE_ENTITY_NAME entityName, "
				+ " w.CREATE_DATE createDate,l.ALARM_LEVEL_NAME alarmLevelName,l.COLOR alarmLevelColor, \n "
				+ "t.ALARM_TYPE_NAME alarmTypeName,t.COLOR alarmTypeColor,e.NAME uesrName \n"
				+ " from al_alarm_type t \n"
				+ " join wm_work_task_indoor_alarm w on t.ALARM_TYPE_CODE = w.ALARM_TYPE_CODE \n"
				+ " join al_alarm_level l on l.ALARM_LEVEL_CODE =w.ALARM_LEVEL_ID \n"
				+ " left join user_employee e on e.ID =w.OP_ID \n"
				+ " where w.DATA_STATUS ='1' and t.DATA_STATUS ='1' \n");
		
		// Each filter applies only when non-blank; for example workTaskId "  " adds nothing, while
		// "42" appends "and w.WORK_TASK_ID = ?" and puts "42" into param.
		if(StringUtils.isNotBlank(workTaskId)) {
			selectStringBuilder.append(" and w.WORK_TASK_ID = ? \n");
			param.add(workTaskId);
		}
		if(StringUtils.isNotBlank(exclusiveGroup)) {
			selectStringBuilder.append(" and t.EXCLUSIVE_GROUP = ? \n");
			param.add(exclusiveGroup);
		}
		if(StringUtils.isNotBlank(alarmEntityType)) {
			selectStringBuilder.append(" and t.ENTITY_TYPE = ? \n");
			param.add(alarmEntityType);
		}
		if(StringUtils.isNotBlank(coreEntityType)) {
			selectStringBuilder.append(" and w.CORE_ENTITY_TYPE = ? \n");
			param.add(coreEntityType);
		}
		if(StringUtils.isNotBlank(coreEntityId)) {
			selectStringBuilder.append(" and w.CORE_ENTITY_ID = ? \n");
			param.add(coreEntityId);
		}
		if(StringUtils.isNotBlank(alarmTypeCode)) {
			selectStringBuilder.append(" and t.ALARM_TYPE_CODE = ? \n");
			param.add(alarmTypeCode);
		}
		if(StringUtils.isNotBlank(alarmLevelCode)) {
			selectStringBuilder.append(" and l.ALARM_LEVEL_CODE = ? \n");
			param.add(alarmLevelCode);
		}
		// beginTime and endTime must match the pattern '%Y-%m-%d %H:%i:%s', a four-digit year
		// followed by two-digit month, day, hours, minutes and seconds; both bounds are inclusive.
		if(StringUtils.isNotBlank(beginTime)) {
			selectStringBuilder.append(" and w.CREATE_DATE >= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(beginTime);
		}
		if(StringUtils.isNotBlank(endTime)) {
			selectStringBuilder.append(" and w.CREATE_DATE <= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(endTime);
		}
		
		// Rows sort by PROCESS_MEMO ascending first, and only ties on it fall back to newest
		// CREATE_DATE first.
		selectStringBuilder.append(" ORDER BY w.PROCESS_MEMO asc,w.CREATE_DATE desc ");
		
		// The count query wraps the whole select, ORDER BY included, as a derived table, so its
		// placeholders are exactly those of the select and the same sqlParam array serves both
		// statements.
		countStringBuilder.append("SELECT COUNT(1) FROM (").append(selectStringBuilder).append(") a");
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}",sql);
		String countSql = countStringBuilder.toString();
		log.info("分页 sql {}",countSql);
		// Converts the list to the String[] form JdbcUtil takes; with no filters set this is a
		// zero-length array.
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		
		// JdbcUtil receives the list SQL and the count SQL, each with its parameters, plus page
		// and size, and builds the PageBean from them; each row becomes a map keyed by the column
		// aliases above.
		return jdbcUtil.getCustomerPageDto(sql, sqlParam, new ColumnMapRowMapper(), countSql, sqlParam, page, size);
	}
	
	/**
	 * Unpaged variant that returns every matching alarm with extra map-area and resource-tool
	 * columns. Unlike the paged query it has no exclusiveGroup or time-range filter and no ORDER
	 * BY, so row order is whatever the database returns.
	 */
	public List<Map<String, Object>> queryWorkTaskIndoorAlarmListByConditions(Map<String, Object> conditionMap) {
		String workTaskId = TypeUtils.castToString(conditionMap.get("workTaskId"));
		String alarmEntityType = TypeUtils.castToString(conditionMap.get("entityType"));
		String alarmTypeCode = TypeUtils.castToString(conditionMap.get("alarmTypeCode"));
		String alarmLevelCode = TypeUtils.castToString(conditionMap.get("alarmLevelCode"));
		String coreEntityType = TypeUtils.castToString(conditionMap.get("coreEntityType"));
		String coreEntityId = TypeUtils.castToString(conditionMap.get("coreEntityId"));

		List<String> param = new ArrayList<>();
		StringBuilder selectStringBuilder = new StringBuilder();
		
		// Map area and its business type are joined by MAP_AREA_ID, and the resource tool join
		// also requires MAP_AREA_ID to be null. So an alarm tied to a map area gets null resource
		// tool columns, while an alarm without one gets null map-area columns and has its
		// CORE_ENTITY_ID looked up as a RESOURCE_TOOL_ID.
		selectStringBuilder.append(" select w.WORK_TASK_ID workTaskId,w.ALARM_LEVEL_ID alarmLevelCode,w.ALARM_TYPE_CODE alarmTypeCode, \n "
				+ "w.ALARM_LOCATION alarmLocation,w.ALARM_MEMO alarmMemo,w.TARGET_EMPLOYEE_ROLE_ID targetEmployeeRoleId, \n "
				+ "w.FLOOR_ID floorId,w.MAP_AREA_ID mapAreaId,w.IS_FALSE_ALARM isFalseAlarm, w.CORE_ENTITY_TYPE entityType, \n "
				+ "w.CORE_ENTITY_ID entityId,w.CORE_ENTITY_CODE entityCode,w.CORE_ENTITY_NAME entityName,w.STATUS status, \n "
				+ "w.CREATE_DATE createDate,l.ALARM_LEVEL_NAME alarmLevelName,l.COLOR alarmLevelColor,t.COLOR alarmTypeColor, \n "
				+ "t.ALARM_TYPE_NAME alarmTypeName,w.CLOSE_TIME closeTime,e.NAME uesrName,m.MAP_AREA_SET_ID mapAreaSetId, \n "
				+ "m.map_area_name mapAreaName,m.map_type mapType,m.business_type mapAreaBusinessType,mt.NAME businessTypeName, \n "
				+ "mt.color mapAreaColor,m.limit_duration mapAreaLimitDuration,m.limit_persons mapAreaLimitPersons, \n "
				+ "m.map_area_content mapAreaContent,m.longitude mapAreaLongitude,m.latitude mapAreaLatitude, \n "
				+ "m.height mapAreaHeight,m.radius mapAreaRadius,m.EXTENDED_ATTRIBUTE mapAreaExtendedAttribute, \n "
				+ "r.RESOURCE_TOOL_ID resourceToolId,r.RESOURCE_TOOL_CODE resourceToolCode,r.PICTURE_URL resourceTooPictureUrl, \n "
				+ "r.RESOURCE_TOOL_NAME resourceToolName,r.LONGITUDE resourceTooLongitude,r.LATITUDE resourceTooLatitude, \n "
				+ "r.HEIGHT resourceTooHeight,r.EXTENDED_ATTRIBUTE resourceTooExtendedAttribute,rt.NAME resourceToolTypeName, \n "
				+ "rt.UP_RESOURCE_TOOL_TYPE upResourceToolType,rt.RESOURCE_TOOL_TYPE resourceToolType \n"
				+ " from al_alarm_type t \n"
				+ " join wm_work_task_indoor_alarm w on t.ALARM_TYPE_CODE = w.ALARM_TYPE_CODE \n"
				+ " join al_alarm_level l on l.ALARM_LEVEL_CODE =w.ALARM_LEVEL_ID \n"
				+ " left join po_map_area m on m.map_area_id=w.MAP_AREA_ID \n"
				+ " left join po_map_area_business_type mt on mt.MAP_AREA_BUSINESS_TYPE=m.BUSINESS_TYPE \n"
				+ " left join wm_resource_tool r on r.RESOURCE_TOOL_ID=w.CORE_ENTITY_ID and w.MAP_AREA_ID is null\n"
				+ " left join wm_resource_tool_type rt on r.RESOURCE_TOOL_TYPE=rt.RESOURCE_TOOL_TYPE \n"
				+ " left join user_employee e on e.ID =w.OP_ID \n"
				+ " where w.DATA_STATUS ='1' and t.DATA_STATUS ='1' \n");
		
		if(StringUtils.isNotBlank(workTaskId)) {
			selectStringBuilder.append(" and w.WORK_TASK_ID = ? \n");
			param.add(workTaskId);
		}
		if(StringUtils.isNotBlank(alarmEntityType)) {
			selectStringBuilder.append(" and t.ENTITY_TYPE = ? \n");
			param.add(alarmEntityType);
		}
		if(StringUtils.isNotBlank(coreEntityType)) {
			selectStringBuilder.append(" and w.CORE_ENTITY_TYPE = ? \n");
			param.add(coreEntityType);
		}
		if(StringUtils.isNotBlank(coreEntityId)) {
			selectStringBuilder.append(" and w.CORE_ENTITY_ID = ? \n");
			param.add(coreEntityId);
		}
		if(StringUtils.isNotBlank(alarmTypeCode)) {
			selectStringBuilder.append(" and t.ALARM_TYPE_CODE = ? \n");
			param.add(alarmTypeCode);
		}
		if(StringUtils.isNotBlank(alarmLevelCode)) {
			selectStringBuilder.append(" and l.ALARM_LEVEL_CODE = ? \n");
			param.add(alarmLevelCode);
		}
		
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}",sql);
		
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		
		// Row maps are keyed by the aliases in the select, such as mapAreaName or
		// resourceToolCode, spelled exactly as written there.
		return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
	}
	
	/**
	 * Counts non-false alarms (IS_FALSE_ALARM '0') grouped by STATUS, giving one row with num and
	 * STATUS per status. A status with no matching alarms produces no row, because the counts come
	 * from an inner join grouped on the alarm table.
	 */
	public List<Map<String, Object>> countWorkTaskByStatus(Map<String, Object> conditionMap){
		String beginTime = TypeUtils.castToString(conditionMap.get("beginTime"));
		String endTime = TypeUtils.castToString(conditionMap.get("endTime"));
		String exclusiveGroup = TypeUtils.castToString(conditionMap.get("exclusiveGroup"));
		String entityType = TypeUtils.castToString(conditionMap.get("entityType"));
		String isClose = TypeUtils.castToString(conditionMap.get("isClose"));
		StringBuilder selectStringBuilder = new StringBuilder();
		List<String> param = new ArrayList<>();
		
		selectStringBuilder.append(" select count(w.WORK_TASK_ID) num,w.STATUS \n "
				+ "from al_alarm_type t \n "
				+ "join wm_work_task_indoor_alarm w on t.ALARM_TYPE_CODE =w.ALARM_TYPE_CODE \n "
				+ "where w.DATA_STATUS ='1' and w.IS_FALSE_ALARM ='0' and t.DATA_STATUS ='1' \n");
		
		// isClose "0" keeps only open alarms (STATUS INI or RUN), "1" keeps only the others, and
		// any other value, null included, adds no status filter. This clause binds no parameter,
		// so param is untouched.
		if("0".equals(isClose)) {
			selectStringBuilder.append(" and STATUS in ('INI','RUN') ");
		} else if("1".equals(isClose)) {
			selectStringBuilder.append(" and STATUS not in ('INI','RUN') ");
		}
		if(StringUtils.isNotBlank(exclusiveGroup)) {
			selectStringBuilder.append(" and t.EXCLUSIVE_GROUP = ? \n");
			param.add(exclusiveGroup);
		}
		if(StringUtils.isNotBlank(entityType)) {
			selectStringBuilder.append(" and t.ENTITY_TYPE = ? \n");
			param.add(entityType);
		}
		if(StringUtils.isNotBlank(beginTime)) {
			selectStringBuilder.append(" and w.CREATE_DATE >= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(beginTime);
		}
		if(StringUtils.isNotBlank(endTime)) {
			selectStringBuilder.append(" and w.CREATE_DATE <= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(endTime);
		}
		// Grouping happens after all filters; with isClose "0", for example, at most two rows come
		// back, one for INI and one for RUN.
		selectStringBuilder.append(" group by w.STATUS ");
		
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}",sql);
		
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		
		return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
	}
	
	
	/**
	 * Counts non-false alarms per alarm level, starting from al_alarm_level so that every level
	 * appears. A level with no matching alarms still gets a row, with num null rather than 0,
	 * because num comes from the left-joined subquery.
	 */
	public List<Map<String, Object>> countWorkTaskByLevel(Map<String, Object> conditionMap){
		String beginTime = TypeUtils.castToString(conditionMap.get("beginTime"));
		String endTime = TypeUtils.castToString(conditionMap.get("endTime"));
		String exclusiveGroup = TypeUtils.castToString(conditionMap.get("exclusiveGroup"));
		String entityType = TypeUtils.castToString(conditionMap.get("entityType"));
		String isClose = TypeUtils.castToString(conditionMap.get("isClose"));
		StringBuilder selectStringBuilder = new StringBuilder();
		List<String> param = new ArrayList<>();
		
		// All filters below are appended inside the parenthesised subquery, before its group by,
		// so they narrow the counted alarms but never remove a level row.
		selectStringBuilder.append(" select l.ALARM_LEVEL_ID ,l.ALARM_LEVEL_CODE ,l.ALARM_LEVEL_NAME ,a.num \n "
				+ "from al_alarm_level l \n "
				+ "left join ( \n "
				+ "select count(w.WORK_TASK_ID) num,w.ALARM_LEVEL_ID  from al_alarm_type t \n "
				+ "join wm_work_task_indoor_alarm w on t.ALARM_TYPE_CODE =w.ALARM_TYPE_CODE \n "
				+ "where w.DATA_STATUS ='1' and w.IS_FALSE_ALARM ='0' and t.DATA_STATUS ='1' \n");
		
		if("0".equals(isClose)) {
			selectStringBuilder.append(" and STATUS in ('INI','RUN') ");
		} else if("1".equals(isClose)) {
			selectStringBuilder.append(" and STATUS not in ('INI','RUN') ");
		}
		if(StringUtils.isNotBlank(exclusiveGroup)) {
			selectStringBuilder.append(" and t.EXCLUSIVE_GROUP = ? \n");
			param.add(exclusiveGroup);
		}
		if(StringUtils.isNotBlank(entityType)) {
			selectStringBuilder.append(" and t.ENTITY_TYPE = ? \n");
			param.add(entityType);
		}
		if(StringUtils.isNotBlank(beginTime)) {
			selectStringBuilder.append(" and w.CREATE_DATE >= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(beginTime);
		}
		if(StringUtils.isNotBlank(endTime)) {
			selectStringBuilder.append(" and w.CREATE_DATE <= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(endTime);
		}
		// Closes the subquery and joins its per-ALARM_LEVEL_ID counts to each level's
		// ALARM_LEVEL_CODE, the same pairing the listing queries use; results follow the level
		// PRIORITY order.
		selectStringBuilder.append(" group by w.ALARM_LEVEL_ID \n ) a on a.ALARM_LEVEL_ID=l.ALARM_LEVEL_CODE \n order by l.PRIORITY ");
		
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}",sql);
		
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		
		return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
	}
	
	/**
	 * Counts non-false alarms per alarm type. Every active type (DATA_STATUS '1') that passes the
	 * exclusiveGroup and entityType filters is present, with num null for types that have no
	 * matching alarms.
	 */
	public List<Map<String, Object>> countWorkTaskByAlarmType(Map<String, Object> conditionMap){
		String beginTime = TypeUtils.castToString(conditionMap.get("beginTime"));
		String endTime = TypeUtils.castToString(conditionMap.get("endTime"));
		String exclusiveGroup = TypeUtils.castToString(conditionMap.get("exclusiveGroup"));
		String entityType = TypeUtils.castToString(conditionMap.get("entityType"));
		String isClose = TypeUtils.castToString(conditionMap.get("isClose"));
		StringBuilder selectStringBuilder = new StringBuilder();
		List<String> param = new ArrayList<>();
		
		selectStringBuilder.append(" select t.ALARM_TYPE_ID alarmTypeId,t.ALARM_TYPE_CODE alarmTypeCode,t.ENTITY_TYPE entityType, \n "
				+ "t.ALARM_TYPE_NAME alarmTypeName,t.COLOR alarmTypeColor,w.num \n "
				+ "from al_alarm_type t \n "
				+ "left join ( \n "
				+ "select count(WORK_TASK_ID) num,ALARM_TYPE_CODE from wm_work_task_indoor_alarm \n "
				+ "where DATA_STATUS ='1' and IS_FALSE_ALARM ='0' \n");
		
		// Status and time filters apply inside the subquery on the alarm table alone, which is why
		// their columns are unqualified; exclusiveGroup and entityType apply afterwards, to the
		// outer alarm type rows.
		if("0".equals(isClose)) {
			selectStringBuilder.append(" and STATUS in ('INI','RUN') ");
		} else if("1".equals(isClose)) {
			selectStringBuilder.append(" and STATUS not in ('INI','RUN') ");
		}
		if(StringUtils.isNotBlank(beginTime)) {
			selectStringBuilder.append(" and CREATE_DATE >= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(beginTime);
		}
		if(StringUtils.isNotBlank(endTime)) {
			selectStringBuilder.append(" and CREATE_DATE <= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(endTime);
		}
		// Parameters follow SQL text order: beginTime and endTime, inside the subquery, are pushed
		// before exclusiveGroup and entityType, outside it, matching the order of the "?" markers.
		// Moving either block without the other would bind values to the wrong places.
		selectStringBuilder.append(" group by ALARM_TYPE_CODE \n ) w on t.ALARM_TYPE_CODE =w.ALARM_TYPE_CODE \n where t.DATA_STATUS ='1' \n");
		
		if(StringUtils.isNotBlank(exclusiveGroup)) {
			selectStringBuilder.append(" and t.EXCLUSIVE_GROUP = ? \n");
			param.add(exclusiveGroup);
		}
		if(StringUtils.isNotBlank(entityType)) {
			selectStringBuilder.append(" and t.ENTITY_TYPE = ? \n");
			param.add(entityType);
		}
		selectStringBuilder.append(" order by t.PRIORITY ");
		
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}",sql);
		
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		
		return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
	}
	
	/**
	 * Counts alarms per alarm type ENTITY_TYPE. Unlike the other counts it does not filter on
	 * IS_FALSE_ALARM, and it takes no exclusiveGroup or entityType filter.
	 */
	public List<Map<String, Object>> countWorkTaskByEntityType(Map<String, Object> conditionMap){
		String beginTime = TypeUtils.castToString(conditionMap.get("beginTime"));
		String endTime = TypeUtils.castToString(conditionMap.get("endTime"));
		String isClose = TypeUtils.castToString(conditionMap.get("isClose"));
		StringBuilder selectStringBuilder = new StringBuilder();
		List<String> param = new ArrayList<>();
		
		// count(w.WORK_TASK_ID) skips the nulls from unmatched left-join rows, so an entity type
		// whose alarm types have no alarms gets num 0; for example, two active types of entity
		// type X with 3 and 0 matching alarms give X a num of 3.
		selectStringBuilder.append(" select t.ENTITY_TYPE entityType,count(w.WORK_TASK_ID) num \n"
				+ " from al_alarm_type t \n"
				+ " left join (select ALARM_TYPE_CODE,WORK_TASK_ID from wm_work_task_indoor_alarm  \n"
				+ " where DATA_STATUS ='1' \n");
		if("0".equals(isClose)) {
			selectStringBuilder.append(" and STATUS in ('INI','RUN') ");
		} else if("1".equals(isClose)) {
			selectStringBuilder.append(" and STATUS not in ('INI','RUN') ");
		}
		if(StringUtils.isNotBlank(beginTime)) {
			selectStringBuilder.append(" and CREATE_DATE >= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(beginTime);
		}
		if(StringUtils.isNotBlank(endTime)) {
			selectStringBuilder.append(" and CREATE_DATE <= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(endTime);
		}
		// The subquery is joined on ALARM_TYPE_CODE, then inactive alarm types are removed and the
		// rest are grouped by ENTITY_TYPE and sorted by it.
		selectStringBuilder.append(" )w on w.ALARM_TYPE_CODE=t.ALARM_TYPE_CODE \n"
				+ " where t.DATA_STATUS ='1' \n"
				+ " group by t.ENTITY_TYPE \n");
		
		selectStringBuilder.append(" order by t.ENTITY_TYPE ");
		
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}",sql);
		
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		
		return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
	}
	
	/**
	 * Returns a single row holding num, the total of non-false alarms matching the filters; with
	 * no matches num is 0, since there is no group by.
	 */
	public List<Map<String, Object>> countWorkTaskByAll(Map<String, Object> conditionMap){
		String beginTime = TypeUtils.castToString(conditionMap.get("beginTime"));
		String endTime = TypeUtils.castToString(conditionMap.get("endTime"));
		String exclusiveGroup = TypeUtils.castToString(conditionMap.get("exclusiveGroup"));
		String entityType = TypeUtils.castToString(conditionMap.get("entityType"));
		String isClose = TypeUtils.castToString(conditionMap.get("isClose"));
		StringBuilder selectStringBuilder = new StringBuilder();
		List<String> param = new ArrayList<>();
		
		selectStringBuilder.append(" select count(w.WORK_TASK_ID) num\n "
				+ "from al_alarm_type t \n "
				+ "join wm_work_task_indoor_alarm w on t.ALARM_TYPE_CODE =w.ALARM_TYPE_CODE \n "
				+ "where w.DATA_STATUS ='1' and w.IS_FALSE_ALARM ='0' and t.DATA_STATUS ='1' \n");
		
		// Same isClose rule as the other counts: "0" for INI or RUN, "1" for any other status,
		// anything else for no status filter.
		if("0".equals(isClose)) {
			selectStringBuilder.append(" and STATUS in ('INI','RUN') ");
		} else if("1".equals(isClose)) {
			selectStringBuilder.append(" and STATUS not in ('INI','RUN') ");
		}
		if(StringUtils.isNotBlank(exclusiveGroup)) {
			selectStringBuilder.append(" and t.EXCLUSIVE_GROUP = ? \n");
			param.add(exclusiveGroup);
		}
		if(StringUtils.isNotBlank(entityType)) {
			selectStringBuilder.append(" and t.ENTITY_TYPE = ? \n");
			param.add(entityType);
		}
		if(StringUtils.isNotBlank(beginTime)) {
			selectStringBuilder.append(" and w.CREATE_DATE >= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(beginTime);
		}
		if(StringUtils.isNotBlank(endTime)) {
			selectStringBuilder.append(" and w.CREATE_DATE <= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') ");
			param.add(endTime);
		}
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}",sql);
		
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		
		return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
	}
	
	/**
	 * Per alarm type, counts distinct CORE_ENTITY_ID values rather than alarms, split by
	 * CORE_ENTITY_TYPE. For example, three alarms of one type on entities A, A and B, all of one
	 * core entity type, give num 2. A type with alarms on two core entity types yields two rows,
	 * and a type with none yields one row with num and alarmCoreEntityType null.
	 */
	public List<Map<String, Object>> countWorkTaskByAlarmTypeForEntityId(Map<String, Object> conditionMap){
		String beginTime = TypeUtils.castToString(conditionMap.get("beginTime"));
		String endTime = TypeUtils.castToString(conditionMap.get("endTime"));
		String exclusiveGroup = TypeUtils.castToString(conditionMap.get("exclusiveGroup"));
		String entityType = TypeUtils.castToString(conditionMap.get("entityType"));
		String isClose = TypeUtils.castToString(conditionMap.get("isClose"));
		StringBuilder selectStringBuilder = new StringBuilder();
		List<String> param = new ArrayList<>();
		
		selectStringBuilder.append(" select t.ALARM_TYPE_ID alarmTypeId,t.ALARM_TYPE_CODE alarmTypeCode,t.ENTITY_TYPE entityType, \n "
				+ "t.ALARM_TYPE_NAME alarmTypeName,t.COLOR alarmTypeColor,w.num,w.CORE_ENTITY_TYPE alarmCoreEntityType \n "
				+ "from al_alarm_type t \n "
				+ "left join ( \n "
				+ "select count(DISTINCT CORE_ENTITY_ID) num,CORE_ENTITY_TYPE,ALARM_TYPE_CODE \n "
				+ "from wm_work_task_indoor_alarm \n "
				+ "where DATA_STATUS ='1' and IS_FALSE_ALARM ='0' \n");
		
		if("0".equals(isClose)) {
			selectStringBuilder.append(" and STATUS in ('INI','RUN') ");
		} else if("1".equals(isClose)) {
			selectStringBuilder.append(" and STATUS not in ('INI','RUN') ");
		}
		if(StringUtils.isNotBlank(beginTime)) {
			selectStringBuilder.append(" and CREATE_DATE >= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(beginTime);
		}
		if(StringUtils.isNotBlank(endTime)) {
			selectStringBuilder.append(" and CREATE_DATE <= STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') \n");
			param.add(endTime);
		}
		// As in countWorkTaskByAlarmType, the subquery's time parameters are pushed before the
		// outer exclusiveGroup and entityType ones, matching the order of their placeholders.
		selectStringBuilder.append(" group by ALARM_TYPE_CODE,CORE_ENTITY_TYPE \n ) w on w.ALARM_TYPE_CODE=t.ALARM_TYPE_CODE ");
		
		selectStringBuilder.append(" where t.DATA_STATUS='1' ");
		if(StringUtils.isNotBlank(exclusiveGroup)) {
			selectStringBuilder.append(" and t.EXCLUSIVE_GROUP = ? \n");
			param.add(exclusiveGroup);
		}
		if(StringUtils.isNotBlank(entityType)) {
			selectStringBuilder.append(" and t.ENTITY_TYPE = ? \n");
			param.add(entityType);
		}
		selectStringBuilder.append(" order by t.PRIORITY ");
		
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}",sql);
		
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		
		return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
	}
	
	/**
	 * Finds open alarms (INI or RUN, not false, DATA_STATUS '1') for an alarm type, entity type
	 * and entity id, newest first. Blank string arguments are ignored, but mapAreaId is handled
	 * differently: null does not mean any area, it restricts the result to alarms with no
	 * MAP_AREA_ID.
	 */
	public List<WorkTaskIndoorAlarm> findWorkTaskListByNotClose(String alarmTypeCode, String entityType, String entityId, Long mapAreaId){
		List<String> param = new ArrayList<>();
		StringBuilder selectStringBuilder = new StringBuilder();
		
		selectStringBuilder.append(" select w.* from wm_work_task_indoor_alarm w \n"
				+ " where w.DATA_STATUS = '1' and (w.STATUS = 'INI' or w.STATUS = 'RUN') and w.IS_FALSE_ALARM = '0' \n");
	
		if(StringUtils.isNotBlank(alarmTypeCode)) {
			selectStringBuilder.append(" and w.ALARM_TYPE_CODE = ? \n");
			param.add(alarmTypeCode);
		}
		if(StringUtils.isNotBlank(entityType)) {
			selectStringBuilder.append(" and w.CORE_ENTITY_TYPE = ? \n");
			param.add(entityType);
		}
		if(StringUtils.isNotBlank(entityId)) {
			selectStringBuilder.append(" and w.CORE_ENTITY_ID = ? \n");
			param.add(entityId);
		}
		// mapAreaId is bound in its string form, so 17L becomes "17", because every parameter list
		// in this class holds Strings.
		if(mapAreaId != null) {
			selectStringBuilder.append(" and w.MAP_AREA_ID = ? \n");
			param.add(mapAreaId.toString());
		} else {
			selectStringBuilder.append(" and w.MAP_AREA_ID is null \n");
		}
		
		selectStringBuilder.append(" ORDER BY w.CREATE_DATE desc ");
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}",sql);
		
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));
		
		// BeanPropertyRowMapper copies the w.* columns to WorkTaskIndoorAlarm properties by
		// matching names, with underscore column names matched to camel-case properties; it is
		// built with the raw constructor, hence the unchecked suppression.
		@SuppressWarnings("unchecked")
		RowMapper<WorkTaskIndoorAlarm> rowMapper = new BeanPropertyRowMapper(WorkTaskIndoorAlarm.class);
		return jdbcUtil.queryForList(sql, sqlParam, rowMapper);
	}
	/**
	 * Pages the work tasks of one event spec, joined with their event's CHAR_VALUE_SET, optionally
	 * narrowed by employee role and status, newest first. A blank eventSpecId returns an empty
	 * PageBean built from page and size without querying.
	 */
	public PageBean<Map<String, Object>> queryPagePushViolationAlarm(String eventSpecId,String workEmployeeId,String status,int page, int size) {
		if(StringUtils.isBlank(eventSpecId)) {
			return new PageBean<>(new ArrayList<>(), size, page, 0, 0L);
		}
		List<String> param = new ArrayList<>();
		StringBuilder selectStringBuilder = new StringBuilder();
		StringBuilder countStringBuilder = new StringBuilder();

		selectStringBuilder.append(" select t.WORK_TASK_ID id,t.STATUS status,t.TASK_CREATE_TIME taskCreateTime, \n"
				+ " e.CHAR_VALUE_SET charValueSet,t.WORK_EMPLOYEE_ROLE_ID workEmployeeRoleId \n"
				+ " from wm_event e \n"
				+ " join wm_work_task t on t.EVENT_ID=e.EVENT_ID \n"
				+ " where t.EVENT_SPEC_ID = ? \n");
		// eventSpecId is always the first parameter, because its placeholder sits in the base
		// select; the optional ones follow in append order.
		param.add(eventSpecId);
		if(StringUtils.isNotBlank(workEmployeeId)) {
			selectStringBuilder.append(" and t.WORK_EMPLOYEE_ROLE_ID = ? \n");
			param.add(workEmployeeId);
		}
		if(StringUtils.isNotBlank(status)) {
			selectStringBuilder.append(" and t.STATUS = ? \n");
			param.add(status);
		}
		
		selectStringBuilder.append(" ORDER BY t.CREATE_DATE desc ");

		// Same count wrapping as the alarm page query, and sqlParam is reused for both statements.
		countStringBuilder.append("SELECT COUNT(1) FROM (").append(selectStringBuilder).append(") a");
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}", sql);
		String countSql = countStringBuilder.toString();
		log.info("分页 sql {}", countSql);
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));

		return jdbcUtil.getCustomerPageDto(sql, sqlParam, new ColumnMapRowMapper(), countSql, sqlParam, page, size);
	}
	/**
	 * Looks up one work task by id with its event data and, through RELATE_WORK_TASK_ID, the
	 * indoor alarm it relates to, that alarm's type name and its operator's name. A blank id
	 * returns an empty list without querying.
	 */
	public List<Map<String, Object>> queryPushViolationAlarmInfoByTaskId(String workTaskId) {
		if(StringUtils.isBlank(workTaskId)) {
			return new ArrayList<>();
		}
		StringBuilder selectStringBuilder = new StringBuilder();		
		List<String> param = new ArrayList<>();
		
		// Every join after the event-to-task inner join is a left join, so a task with no related
		// alarm still returns its row with the alarm columns null; a task whose EVENT_ID has no
		// wm_event row returns nothing.
		selectStringBuilder.append(" select t.WORK_TASK_ID id,t.STATUS status,t.TASK_CREATE_TIME taskCreateTime, \n"
				+ " e.CHAR_VALUE_SET charValueSet,t.WORK_EMPLOYEE_ROLE_ID workEmployeeRoleId, \n"
				+ " it.ALARM_TYPE_CODE alarmTypeCode,itt.ALARM_TYPE_NAME alarmTypeName,\n"
				+ " it.STATUS alarmStatus,ue.NAME alarmTaskCloseName,it.CLOSE_TIME alarmTaskCloseTime \n"
				+ " from wm_event e \n"
				+ " join wm_work_task t on t.EVENT_ID=e.EVENT_ID  \n"
				+ " left join wm_work_task_indoor_alarm it on it.WORK_TASK_ID=t.RELATE_WORK_TASK_ID \n"
				+ " left join al_alarm_type itt on itt.ALARM_TYPE_CODE=it.ALARM_TYPE_CODE\n"
				+ " left join user_employee ue on ue.ID=it.OP_ID \n"
				+ " where t.WORK_TASK_ID = ? \n");
		param.add(workTaskId);
		
		String sql = selectStringBuilder.toString();
		log.info("查询 列表sql {}", sql);
		String[] sqlParam = new String[param.size()];
		param.toArray(sqlParam);
		log.info("查询参数 {}", JSON.toJSON(sqlParam));

		return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
	}
}
