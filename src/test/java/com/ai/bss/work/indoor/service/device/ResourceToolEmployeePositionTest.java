/*
 * Tests the queries for workers on a resource tool and the removal of one entity's position data.
 * Setup resets tables and loads organizations, employees, the map area and the tool. It then adds
 * map area set 9101 owned by TT9001/9101 and makes that pair the core entity of area 9001. E9001
 * is placed on set 9101, E9002 and E9003 on set 9001, E9003 has an IN record for area 9001, and
 * only E9001 is bound to terminal TAG-1.
 */
package com.ai.bss.work.indoor.service.device;

import static com.ai.bss.work.indoor.IndoorFixtures.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.service.api.device.ResourceToolEmployeePositionQuery;
import com.ai.bss.work.indoor.service.api.position.EntityChangePositionInfoCommand;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 设备上的人员：在设备自带地图上的人员，或在以设备为核心的区域内的人员；以及清除一个实体的位置信息
 */
@SpringBootTest
class ResourceToolEmployeePositionTest {
    @Autowired
    ResourceToolEmployeePositionQuery resourceToolEmployeePositionQuery;
    @Autowired
    EntityChangePositionInfoCommand entityChangePositionInfoCommand;
    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void reset() {
        // Order matters: the later inserts refer to the employees, area 9001 and the tool created
        // by these fixture calls.
        IndoorFixtures.reset(jdbcTemplate);
        IndoorFixtures.organizationsAndEmployees(jdbcTemplate);
        IndoorFixtures.mapAreaAndTool(jdbcTemplate);
        jdbcTemplate.update("insert into po_map_area_set (MAP_AREA_SET_ID, BELONG_ENTITY_TYPE, BELONG_ENTITY_ID, DATA_STATUS) values (9101, 'TT9001', '9101', '1')");
        jdbcTemplate.update("update po_map_area set CORE_ENTITY_TYPE = 'TT9001', CORE_ENTITY_ID = '9101' where MAP_AREA_ID = 9001");
        // Three current positions. E9002 at 50,50 on set 9001 is the one the tests expect to be
        // outside the tool.
        jdbcTemplate.update("insert into po_entity_position (ENTITY_TYPE, ENTITY_ID, MAP_AREA_SET_ID, LONGITUDE, LATITUDE, DONE_DATE, DATA_STATUS) values "
                + "('WOR', 'E9001', 9101, '1', '1', now(), '1'), ('WOR', 'E9002', 9001, '50', '50', now(), '1'), ('WOR', 'E9003', 9001, '2', '2', now(), '1')");
        jdbcTemplate.update("insert into po_entity_maparea_in_out_rel (ENTITY_TYPE, ENTITY_ID, MAP_AREA_ID, REL_TYPE, DONE_DATE, DATA_STATUS) values ('WOR', 'E9003', 9001, 'IN', now(), '1')");
        jdbcTemplate.update("insert into wm_employee_terminal_rela (WORK_EMPLOYEE_ID, TERMINAL_ID, DATA_STATUS) values ('E9001', 'TAG-1', '1')");
    }

    /**
     * Collects the userId of each row and sorts them for order-free comparison.
     */
    static List<String> users(List<Map<String, Object>> rows) {
        return rows.stream().map(r -> (String) r.get("userId")).sorted().collect(Collectors.toList());
    }

    @Test
    void workersOnATool() {
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("resourceToolId", IndoorFixtures.TOOL_ID);
        // By tool, E9001 and E9003 are listed and E9002 is not. The outside flag returns only
        // E9002.
        assertEquals(Arrays.asList("E9001", "E9003"), users(data(resourceToolEmployeePositionQuery.queryEmployeeListInResourceToolByConditions(new CommonRequest<>(conditions)))));
        conditions.clear();
        conditions.put("outsideOfResourceTool", "1");
        assertEquals(Arrays.asList("E9002"), users(data(resourceToolEmployeePositionQuery.queryEmployeeListInResourceToolByConditions(new CommonRequest<>(conditions)))));
        // The query by tool id lists only E9001, the one worker with a terminal binding.
        assertEquals(Arrays.asList("E9001"), users(data(resourceToolEmployeePositionQuery.queryEmployeeListInResourceToolByResourceToolId(
                new CommonRequest<>(IndoorFixtures.TOOL_ID)))), "only workers bound to a terminal");

        // One tool row is returned with its name, type name and a worker count of 1. The occupied
        // count is 1 for CAR and 0 for SHIP.
        List<Map<String, Object>> tools = data(resourceToolEmployeePositionQuery.queryResourceToolAndEmployeeNumByConditions(new CommonRequest<>(new HashMap<>())));
        assertEquals(1, tools.size());
        assertTrue(tools.stream().allMatch(t -> "一号叉车".equals(t.get("resourceToolName")) && "叉车".equals(t.get("resourceToolTypeName"))));
        assertTrue(tools.stream().allMatch(t -> ((Number) t.get("workerNum")).intValue() == 1));
        assertEquals(1, (int) data(resourceToolEmployeePositionQuery.countResourceToolForOccupied(new CommonRequest<>("CAR"))));
        assertEquals(0, (int) data(resourceToolEmployeePositionQuery.countResourceToolForOccupied(new CommonRequest<>("SHIP"))));
    }

    @Test
    void traceOfAWorkerInATimeRange() {
        // Two trace points for E9001, one 10 minutes old and one 2 days old.
        jdbcTemplate.update("insert into po_entity_position_log (ENTITY_TYPE, ENTITY_ID, MAP_AREA_SET_ID, LONGITUDE, LATITUDE, CREATE_DATE) values "
                + "('WOR', 'E9001', 9101, '1', '1', date_sub(now(), interval 10 minute)), ('WOR', 'E9001', 9101, '2', '2', date_sub(now(), interval 2 day))");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("entityId", "E9001");
        conditions.put("mapBelongEntityId", IndoorFixtures.TOOL_ID);
        // A start time one hour ago keeps only the recent point, whose longitude is "1".
        conditions.put("startTime", format.format(new Date(System.currentTimeMillis() - 3600000)));
        List<Map<String, Object>> trace = data(resourceToolEmployeePositionQuery.queryEntityTraceInResourceTool(new CommonRequest<>(conditions)));
        assertEquals(1, trace.size());
        assertEquals("1", trace.get(0).get("longitude"));
        // A three-day window with an end time of now keeps both points, and removing both bounds
        // also returns both.
        conditions.put("startTime", format.format(new Date(System.currentTimeMillis() - 3 * 86400000L)));
        conditions.put("endTime", format.format(new Date()));
        assertEquals(2, data(resourceToolEmployeePositionQuery.queryEntityTraceInResourceTool(new CommonRequest<>(conditions))).size());
        conditions.remove("endTime");
        conditions.remove("startTime");
        assertEquals(2, data(resourceToolEmployeePositionQuery.queryEntityTraceInResourceTool(new CommonRequest<>(conditions))).size(),
                "no time range");
    }

    @Test
    void forgetAnEntity() {
        // A violation record for E9003 is added so the test can check that deletion clears it too.
        jdbcTemplate.update("insert into al_violation_record (ALARM_TYPE_ID, ENTITY_TYPE, ENTITY_ID, MAP_AREA_ID, DATA_STATUS) values ('WOR_CROSSOVER', 'WOR', 'E9003', 9001, '1')");
        Map<String, Object> entity = new HashMap<>();
        entity.put("entityType", "WOR");
        entity.put("entityId", "E9003");
        // Deleting E9003 removes its position and violation rows and changes its in/out record to
        // OUT instead of deleting it. The other two positions remain.
        assertTrue(entityChangePositionInfoCommand.deleteEntityPositionInfoByEntity(new CommonRequest<>(entity)).isSuccess());
        assertEquals(0, (int) jdbcTemplate.queryForObject("select count(1) from po_entity_position where ENTITY_ID = 'E9003'", Integer.class));
        assertEquals(0, (int) jdbcTemplate.queryForObject("select count(1) from al_violation_record where ENTITY_ID = 'E9003'", Integer.class));
        assertEquals("OUT", jdbcTemplate.queryForObject("select REL_TYPE from po_entity_maparea_in_out_rel where ENTITY_ID = 'E9003'", String.class));
        assertEquals(2, (int) jdbcTemplate.queryForObject("select count(1) from po_entity_position", Integer.class));

        // A missing entityId, or null request data, comes back as response code "501" rather than
        // a thrown exception.
        entity.remove("entityId");
        assertEquals("501", entityChangePositionInfoCommand.deleteEntityPositionInfoByEntity(new CommonRequest<>(entity)).getCode());
        assertEquals("501", entityChangePositionInfoCommand.deleteEntityPositionInfoByEntity(new CommonRequest<>(null)).getCode());
    }
}
