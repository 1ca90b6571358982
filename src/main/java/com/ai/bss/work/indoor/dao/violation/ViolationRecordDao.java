/*
 * Runs hand-built SQL against the current violation table (al_violation_record) and the history
 * table (al_violation_record_his), usually joined to al_alarm_type through ALARM_TYPE_ID =
 * ALARM_TYPE_CODE. Each method starts from a fixed query and appends an " and ... = ?" clause only
 * for filters that are not blank, adding the value to a String list at the same moment so
 * placeholders and values stay in the same order. The SQL and parameters are logged, the list is
 * copied into a String[], and the query runs through the injected JdbcUtil. Rows come back as
 * ViolationRecord beans or as column maps keyed by the SQL aliases. The methods share only
 * jdbcUtil and can be called in any order.
 */
package com.ai.bss.work.indoor.dao.violation;

import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.components.common.util.JdbcUtil;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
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
public class ViolationRecordDao {
    private static final Logger log = LoggerFactory.getLogger(ViolationRecordDao.class);
    /**
     * Every query goes through this Spring-injected helper, so the DAO only works when Spring
     * supplies it as a bean; an instance built with new has a null jdbcUtil.
     */
    @Autowired
    JdbcUtil jdbcUtil;

    /**
     * 列表sql
     */
    public List<ViolationRecord> findViolationRecordList(String alarmTypeId, String entityType, String entityId,
                                                         Long mapAreaId) {
        // Positional values for the "?" marks; the order of add() calls must match the order in
        // which clauses are appended.
        List<String> param = new ArrayList<>();
        StringBuilder selectStringBuilder = new StringBuilder();
        // Only rows with DATA_STATUS '1' are ever returned, and every later filter starts with "
        // and" so it joins this WHERE clause.
        selectStringBuilder.append("select r.* from al_violation_record r \n where r.DATA_STATUS = '1' \n");
        if (StringUtils.isNotBlank(alarmTypeId)) {
            selectStringBuilder.append(" and r.ALARM_TYPE_ID = ? \n");
            param.add(alarmTypeId);
        }
        if (StringUtils.isNotBlank(entityType)) {
            selectStringBuilder.append(" and r.ENTITY_TYPE = ? \n");
            param.add(entityType);
        }
        if (StringUtils.isNotBlank(entityId)) {
            selectStringBuilder.append(" and r.ENTITY_ID = ? \n");
            param.add(entityId);
        }
        // mapAreaId has three cases: null adds "MAP_AREA_ID is null" with no parameter, -1 adds no
        // area clause, and any other value adds an equality bound as its string form. For example,
        // alarmTypeId "A" with mapAreaId 5 gives params ["A", "5"].
        if (mapAreaId == null) {
            selectStringBuilder.append(" and r.MAP_AREA_ID is null \n");
        } else if (mapAreaId != -1) {// 区域ID为-1时不按区域过滤
            selectStringBuilder.append(" and r.MAP_AREA_ID = ? \n");
            param.add(mapAreaId.toString());
        }
        // ORDER BY is appended after all filters because no condition may follow it.
        selectStringBuilder.append(" ORDER BY r.CREATE_DATE desc ");//新的排前面

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        // The array is sized exactly to the list, so toArray fills it in the same order as the
        // placeholders.
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));
        // BeanPropertyRowMapper fills ViolationRecord properties from columns whose names match,
        // including underscore columns such as ENTITY_ID to camel-case properties.
        RowMapper<ViolationRecord> rowMapper = new BeanPropertyRowMapper(ViolationRecord.class);
        return jdbcUtil.queryForList(sql, sqlParam, rowMapper);
    }

    /**
     * 查询实时违规列表sql
     */
    public List<Map<String, Object>> queryViolationRecordByConditions(Map<String, Object> conditionMap) {
        // A missing key gives null, which isBlank treats like an empty value, so that filter is
        // skipped; conditionMap itself must not be null.
        String recordId = TypeUtils.castToString(conditionMap.get("recordId"));
        String dataStatus = TypeUtils.castToString(conditionMap.get("dataStatus"));
        List<String> param = new ArrayList<>();
        StringBuilder selectStringBuilder = new StringBuilder();

        // The aliases become the keys of each result map. The inner join drops records whose
        // ALARM_TYPE_ID matches no active alarm type code.
        selectStringBuilder.append(" select r.RECORD_ID recordId,r.ALARM_TYPE_ID alarmTypeId,r.ENTITY_TYPE entityType, \n" +
                " r.ENTITY_ID entityId,r.NAME name,r.MAP_AREA_SET_ID mapAreaSetId,r.MAP_AREA_ID mapAreaId, \n" +
                " r.FLOOR_ID floorId,r.POSITION_TYPE positionType,r.LONGITUDE longitude,r.LATITUDE latitude, \n" +
                " r.CREATE_DATE createDate,t.ALARM_TYPE_NAME alarmTypeName,t.COLOR color \n" +
                " from al_alarm_type t \n" +
                " join al_violation_record r on r.ALARM_TYPE_ID=t.ALARM_TYPE_CODE \n" +
                " where t.DATA_STATUS = '1' \n");

        if (StringUtils.isNotBlank(recordId)) {
            selectStringBuilder.append(" and r.RECORD_ID = ? \n");
            param.add(recordId);
        }
        // This status clause is always added. A blank dataStatus defaults to "1", so
        // {recordId:"9", dataStatus:"0"} binds ["9","0"] and an empty map binds ["1"].
        selectStringBuilder.append(" and r.DATA_STATUS = ? \n");
        param.add(StringUtils.isNotBlank(dataStatus) ? dataStatus : "1");

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));

        // ColumnMapRowMapper returns one map per row, keyed by column label.
        return jdbcUtil.queryForList(sql, sqlParam,new ColumnMapRowMapper());
    }

    /**
     * 查询历史违规列表sql（分页）
     */
    public PageBean<Map<String, Object>> queryViolationRecordHisPageBeanByConditions(Map<String, Object> conditionMap,
                                                                                     int page, int size) {
        // All three filters are optional; leaving them blank pages over every active history row.
        String mapAreaSetId = TypeUtils.castToString(conditionMap.get("mapAreaSetId"));
        String mapAreaId = TypeUtils.castToString(conditionMap.get("mapAreaId"));
        String entityType = TypeUtils.castToString(conditionMap.get("entityType"));
        List<String> param = new ArrayList<>();
        StringBuilder selectStringBuilder = new StringBuilder();
        StringBuilder countStringBuilder = new StringBuilder();
        // Both joins are inner joins, so a history row is listed only if its alarm type is active
        // and its MAP_AREA_ID exists in po_map_area.
        selectStringBuilder.append(" select h.RECORD_ID recordId,h.ENTITY_TYPE entityType,h.VIOLATION_WOR violationWor,h.VIOLATION_INFO violationInfo,\n" +
                " h.VIOLATION_BEGIN_TIME beginTime,h.VIOLATION_END_TIME endTime,h.ALARM_TYPE_ID alarmTypeId, \n" +
                " t.ALARM_TYPE_NAME alarmTypeName,t.COLOR alarmTypeColor,h.MAP_AREA_ID mapAreaId,h.MAP_AREA_SET_ID mapAreaSetId, \n" +
                " m.BUSINESS_TYPE mapAreaBusinessType,m.LIMIT_DURATION limitDuration,m.LIMIT_PERSONS limitPersons \n" +
                " from al_violation_record_his h \n" +
                " join al_alarm_type t on t.ALARM_TYPE_CODE = h.ALARM_TYPE_ID \n" +
                " join po_map_area m on m.map_area_id =h.MAP_AREA_ID \n" +
                " where t.DATA_STATUS = '1' and h.DATA_STATUS = '1' \n");

        if (StringUtils.isNotBlank(mapAreaSetId)) {
            selectStringBuilder.append(" and h.MAP_AREA_SET_ID = ? \n");
            param.add(mapAreaSetId);
        }
        if (StringUtils.isNotBlank(mapAreaId)) {
            selectStringBuilder.append(" and h.MAP_AREA_ID = ? \n");
            param.add(mapAreaId);
        }

        if (StringUtils.isNotBlank(entityType)) {
            selectStringBuilder.append(" and h.ENTITY_TYPE = ? \n");
            param.add(entityType);
        }

        // Sorts newest violation start first; the count query wraps this same text, so the sort is
        // inside its subquery.
        selectStringBuilder.append(" ORDER BY h.VIOLATION_BEGIN_TIME desc ");//新的排前面

        // The count wraps the complete filtered select as a subquery, so it counts exactly the
        // rows the list query can return and needs the same parameters.
        countStringBuilder.append("SELECT COUNT(1) FROM (").append(selectStringBuilder).append(") a");
        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String countSql = countStringBuilder.toString();
        log.info("分页 sql {}", countSql);
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));

        // The same sqlParam array is passed for the list query and the count query because both
        // contain identical placeholders.
        return jdbcUtil.getCustomerPageDto(sql, sqlParam,new ColumnMapRowMapper(), countSql, sqlParam, page, size);

    }

    /**
     * 统计告警的实体数量  按entityType 返回全部code
     */
    public List<Map<String, Object>> countPresentAlarmTypeByEntityType(String entityType) {
        // Returns one row per active alarm type, with the number of distinct entities that
        // currently have an active violation of that type.
        StringBuilder selectStringBuilder = new StringBuilder();
        List<String> param = new ArrayList<>();

        // Counting DISTINCT ENTITY_ID means one entity with three active records of type A adds 1
        // to A. The left join keeps alarm types with no records, and their violationNum comes back
        // null rather than 0.
        selectStringBuilder.append(" select t.ALARM_TYPE_CODE alarmTypeId,t.ALARM_TYPE_NAME alarmTypeName, " +
                " t.ENTITY_TYPE entityType,r.violationNum \n" +
                " from al_alarm_type t \n" +
                " left join( \n" +
                " select ALARM_TYPE_ID,count(DISTINCT ENTITY_ID) violationNum from al_violation_record \n" +
                " where DATA_STATUS ='1' group by ALARM_TYPE_ID \n" +
                " ) r on r.ALARM_TYPE_ID=t.ALARM_TYPE_CODE \n" +
                " where t.DATA_STATUS ='1' ");

        // This filters on the alarm type's ENTITY_TYPE, not the record's, so it chooses which
        // alarm types are listed.
        if (StringUtils.isNotBlank(entityType)) {
            selectStringBuilder.append(" and t.ENTITY_TYPE = ? \n");
            param.add(entityType);
        }

        // Results follow alarm type PRIORITY order, with no direction given.
        selectStringBuilder.append(" order by t.PRIORITY ");

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);
        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));
        return jdbcUtil.queryForList(sql, sqlParam, new ColumnMapRowMapper());
    }

    /**
     * 按entityType 分类 统计实时有告警的数量
     */
    public List<Map<String, Object>> countPresentAlarmEntity() {
        // Groups active records of active alarm types by record ENTITY_TYPE and counts distinct
        // entities, so an entity with violations of two alarm types is counted once.
        StringBuilder selectStringBuilder = new StringBuilder();
        selectStringBuilder.append(" select r.ENTITY_TYPE entityType,count(DISTINCT r.ENTITY_ID) num \n" +
                " from al_violation_record r \n" +
                " join al_alarm_type t on r.ALARM_TYPE_ID=t.ALARM_TYPE_CODE \n" +
                " where r.DATA_STATUS ='1' and t.DATA_STATUS ='1' \n" +
                " group by r.ENTITY_TYPE ");

        String sql = selectStringBuilder.toString();

        log.info("查询 列表sql {}", sql);

        // The query has no placeholders, so an empty parameter array is passed.
        return jdbcUtil.queryForList(sql, new String[]{}, new ColumnMapRowMapper());

    }

}
