/*
 * Builds and clears the database, Redis and Spring state that the indoor tests share. prepare
 * points hutool's SpringUtil at the test's context and deletes every row of the tables in TABLES.
 * It then inserts two organizations with three employees, three alarm levels, and a chain from an
 * administrative area down to map area 9001, plus tool 9101, all under fixed ids that the tests
 * reuse. The other helpers build engine event requests, per-entity alarm rules and violation beans
 * on top of that data. alarmRule can run several times in one test because it numbers each new
 * rule from the highest RULE_ID already stored.
 */
package com.ai.bss.work.indoor;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.abc.util.UUIDUtils;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.alibaba.fastjson.JSON;

import cn.hutool.extra.spring.SpringUtil;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 测试数据：组织、人员、报警等级、地图区域与设备
 */
public final class IndoorFixtures {
    public static final String AREA_ID = "9001";
    public static final String TOOL_ID = "9101";

    /**
     * Only these tables are emptied between tests; type rows kept outside this list survive
     * resets, which is why map area business types and tool types are inserted with insert ignore.
     */
    private static final String[] TABLES = {
        "al_alarm_level", "al_alarm_push_template", "al_alarm_push_target", "al_alarm_rule_template",
        "al_alarm_rule_template_item", "al_entity_alarm_rule", "al_entity_alarm_rule_cfg", "al_entity_alarm_push_cfg",
        "al_violation_record", "al_violation_record_his", "wm_work_task_indoor_alarm", "wm_work_task", "wm_event",
        "wm_employee_terminal_rela", "user_organize", "user_employee", "po_administrative_area", "po_building",
        "po_floor", "po_map_area_set", "po_floor_map_area_set_rel", "po_map_area", "po_map_area_belong_entity",
        "wm_resource_tool", "po_entity_position", "po_entity_position_log", "po_entity_maparea_in_out_rel",
        "po_map_area_effective_period"};

    private IndoorFixtures() {
    }

    /** 每个测试前：指向本测试的上下文，清空数据，再建组织人员、报警等级、地图区域与设备 */
    public static void prepare(ConfigurableApplicationContext context, JdbcTemplate jdbc) {
        useContext(context);
        // reset runs before any insert, so the fixed ids 9001, 9101 and E9001 to E9003 never
        // collide with rows left by an earlier test.
        reset(jdbc);
        organizationsAndEmployees(jdbc);
        alarmLevels(jdbc);
        mapAreaAndTool(jdbc);
    }

    /** 清空业务数据与测试数据，保留报警类型、处理器等配置 */
    public static void reset(JdbcTemplate jdbc) {
        for (String table : TABLES) {
            // If a listed table is missing from the schema, this update throws and the tables
            // after it in the array are left unemptied.
            jdbc.update("delete from " + table);
        }
    }

    /** 工单引擎的事件请求，事件内容为报警信息的 JSON */
    public static CommonRequest<WorkEvent> event(String eventSpecId, Object alarmInfo) {
        WorkEvent event = new WorkEvent();
        // A fresh event id on each call, so two events built in one test stay distinct.
        event.setEventId(UUIDUtils.generate());
        event.setEventSpecId(eventSpecId);
        event.setWorkOrgRoleId("0");
        // A null alarm info leaves the value set null instead of serializing the text "null".
        event.setCharValueSet(alarmInfo == null ? null : JSON.toJSONString(alarmInfo));
        return new CommonRequest<>(event);
    }

    /** 实体的告警规则：推送模板（推送给人员 E9001 与组织 9002），及规则模板（数量 >limit 一级，否则二级） */
    public static void alarmRule(JdbcTemplate jdbc, String alarmType, String entityType, String entityId, int limit) {
        // The next id is one above the highest RULE_ID, or 1 on an empty table. The same number is
        // reused below as the push template id and the rule template id, so a second call in one
        // test gets 2 for all three.
        Long ruleId = jdbc.queryForObject("select coalesce(max(RULE_ID), 0) + 1 from al_entity_alarm_rule", Long.class);
        jdbc.update("insert into al_alarm_push_template (PUSH_TEMPLATE_ID, ALARM_TYPE_ID, PUSH_TEMPLATE_NAME, PUSH_METHOD, PUSH_CONTENT, DATA_STATUS) "
                + "values (?, ?, '推送', '[\"APP\"]', '【alarmLevel】报警', '1')", ruleId, alarmType);
        // Both target ids refer to rows that organizationsAndEmployees creates, which prepare runs
        // first.
        jdbc.update("insert into al_alarm_push_target (PUSH_TEMPLATE_ID, ENTITY_TYPE, ENTITY_ID, DATA_STATUS) values (?, 'WOR', 'E9001', '1'), (?, 'ORG', '9002', '1')",
                ruleId, ruleId);
        jdbc.update("insert into al_alarm_rule_template (RULE_TEMPLATE_ID, ALARM_TYPE_ID, RULE_TEMPLATE_NAME, DATA_STATUS) values (?, ?, '规则', '1')", ruleId, alarmType);
        // Both items compare against the same limit with opposite operators, one mapped to level 1
        // and one to level 2. With limit 0, as most tests use, any count of one or more falls on
        // the level 1 row.
        jdbc.update("insert into al_alarm_rule_template_item (RULE_TEMPLATE_ID, EXPRESSION, VALUE, ALARM_LEVEL_ID, DATA_STATUS) values (?, '>', ?, '1', '1'), (?, '≤', ?, '2', '1')",
                ruleId, limit, ruleId, limit);
        // The entity rule reaches its rule template and push template only through the two cfg
        // rows that follow, and all of them share the same id and alarm type.
        jdbc.update("insert into al_entity_alarm_rule (RULE_ID, ENTITY_TYPE, ENTITY_ID, STATUS, DATA_STATUS) values (?, ?, ?, '1', '1')", ruleId, entityType, entityId);
        jdbc.update("insert into al_entity_alarm_rule_cfg (RULE_ID, RULE_TEMPLATE_ID, ALARM_TYPE_ID, DATA_STATUS) values (?, ?, ?, '1')", ruleId, ruleId, alarmType);
        jdbc.update("insert into al_entity_alarm_push_cfg (RULE_ID, PUSH_TEMPLATE_ID, ALARM_TYPE_ID, DATA_STATUS) values (?, ?, ?, '1')", ruleId, ruleId, alarmType);
    }

    /** 区域 mapAreaId 内人员 entityId 的一条违规信息 */
    public static ViolationAlarmInfoBean info(String alarmType, String entityId, Long mapAreaId) {
        ViolationAlarmInfoBean info = new ViolationAlarmInfoBean();
        info.setAlarmTypeCode(alarmType);
        info.setEntityType("WOR");
        info.setEntityId(entityId);
        info.setEntityName("张三");
        info.setMapAreaId(mapAreaId);
        // Always area set 9001 from mapAreaAndTool, whatever mapAreaId is passed in.
        info.setMapAreaSetId(9001L);
        info.setAlarmMemo("进入禁区");
        return info;
    }

    /**
     * SpringUtil 只记得最后启动的上下文；测试的上下文有的带推送实现、有的不带，用前先指向本测试的上下文
     */
    public static void useContext(ConfigurableApplicationContext context) {
        // SpringUtil keeps the bean factory and application context in static fields, so
        // registering them through a new instance replaces what the previous test left there for
        // every caller in the JVM.
        SpringUtil springUtil = new SpringUtil();
        springUtil.postProcessBeanFactory(context.getBeanFactory());
        springUtil.setApplicationContext(context);
    }

    /** 清空测试用的 Redis 库 */
    public static void resetCache(StringRedisTemplate redis) {
        redis.execute((RedisCallback<Object>) connection -> {
            // flushDb empties the whole database the connection has selected, not only the keys
            // these tests wrote.
            connection.serverCommands().flushDb();
            return null;
        });
    }

    /** 取应答数据，便于链式调用 */
    public static <T> T data(CommonResponse<T> response) {
        return response.getData();
    }

    public static void organizationsAndEmployees(JdbcTemplate jdbc) {
        // E9001 and E9002 belong to ORG9001 and E9003 belongs to ORG9002, linked by organization
        // code rather than by id.
        jdbc.update("insert into user_organize (ID, CODE, NAME, DATA_STATUS) values (9001, 'ORG9001', '安全部', '1'), (9002, 'ORG9002', '设备部', '1')");
        jdbc.update("insert into user_employee (ID, CODE, NAME, ORGANIZE_CODE, MAIN_JOB_POSITION, MAIN_WIRELESS_CALL, DATA_STATUS) values "
                + "('E9001', 'U9001', '张三', 'ORG9001', 'P1', '13900000001', '1'), ('E9002', 'U9002', '李四', 'ORG9001', 'P1', '13900000002', '1'), "
                + "('E9003', 'U9003', '王五', 'ORG9002', 'P2', '13900000003', '1')");
    }

    /** 报警等级：1 一级、2 二级、3 三级 */
    public static void alarmLevels(JdbcTemplate jdbc) {
        jdbc.update("insert into al_alarm_level (ALARM_LEVEL_ID, ALARM_LEVEL_CODE, ALARM_LEVEL_NAME, PRIORITY, COLOR, REMARKS, DATA_STATUS) values "
                + "(1, '1', '一级', 1, '#FF0000', '最高', '1'), (2, '2', '二级', 2, '#FF8C00', '中', '1'), (3, '3', '三级', 3, '#FFD700', '低', '1')");
    }

    /** 楼层上的一个人员地图区域 AREA_ID，及一台设备 TOOL_ID */
    public static void mapAreaAndTool(JdbcTemplate jdbc) {
        // Each row points to the one above it through id 9001: the building to the administrative
        // area, the floor to the building, the map area set owned by the administrative area, the
        // set linked to the floor, and map area 9001 inside the set.
        jdbc.update("insert into po_administrative_area (ADMIN_AREA_ID, CODE, NAME, DATA_STATUS) values (9001, 'A9001', '厂区', '1')");
        jdbc.update("insert into po_building (BUILDING_ID, BUILDING_CODE, BUILDING_NAME, ADMIN_AREA_ID, DATA_STATUS) values (9001, 'B9001', '一号楼', 9001, '1')");
        jdbc.update("insert into po_floor (FLOOR_ID, FLOOR_CODE, FLOOR_NAME, BUILDING_ID, DATA_STATUS) values (9001, 'F9001', '一层', 9001, '1')");
        jdbc.update("insert into po_map_area_set (MAP_AREA_SET_ID, BELONG_ENTITY_TYPE, BELONG_ENTITY_ID, DATA_STATUS) values (9001, 'ADM', '9001', '1')");
        jdbc.update("insert into po_floor_map_area_set_rel (FLOOR_ID, MAP_AREA_SET_ID, DATA_STATUS) values (9001, 9001, '1')");
        jdbc.update("insert ignore into po_map_area_business_type (MAP_AREA_BUSINESS_TYPE, NAME, COLOR, ENTITY_TYPE, DATA_STATUS) values ('T9001', '测试区域', '#123456', 'WOR', '1')");
        jdbc.update("insert into po_map_area (MAP_AREA_ID, MAP_AREA_SET_ID, MAP_AREA_NAME, BUSINESS_TYPE, CREATE_DATE, DATA_STATUS) values (9001, 9001, '配电间', 'T9001', now(), '1')");
        jdbc.update("insert into po_map_area_belong_entity (MAP_AREA_ID, ENTITY_TYPE, ENTITY_ID, DATA_STATUS) values (9001, 'ADM', '9001', '1')");
        jdbc.update("insert ignore into wm_resource_tool_type (RESOURCE_TOOL_TYPE, UP_RESOURCE_TOOL_TYPE, NAME, DATA_STATUS) values ('TT9001', 'CAR', '叉车', '1')");
        jdbc.update("insert into wm_resource_tool (RESOURCE_TOOL_ID, RESOURCE_TOOL_CODE, RESOURCE_TOOL_NAME, RESOURCE_TOOL_TYPE, FLOOR_ID, BUILDING_ID, CREATE_DATE, DATA_STATUS) "
                + "values (9101, 'T-9101', '一号叉车', 'TT9001', 9001, 9001, now(), '1')");
        // WORK_ORG_ID 9001 is the 安全部 organization created by organizationsAndEmployees.
        jdbc.update("update wm_resource_tool set WORK_ORG_ID = 9001, EXTENDED_ATTRIBUTE = '{\"licensePlate\":\"京A12345\"}' where RESOURCE_TOOL_ID = 9101");
    }
}
