/*
 * Checks the fences that belong to a resource tool, against the Spring context and its database.
 * Each test first runs the fixture setup and the two inserts below, builds fences with fence(),
 * sends them to the command service wrapped in CommonRequest, and reads results back through the
 * query service, unwrapping responses with data(). One test walks through create, modify, the
 * three queries and delete, in that order. The other checks the error codes returned when the tool
 * or its area set is absent.
 */
package com.ai.bss.work.indoor.service.device;

import static com.ai.bss.work.indoor.IndoorFixtures.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.position.model.IndoorMapArea;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.service.api.device.ResourceToolMapAreaCommand;
import com.ai.bss.work.indoor.service.api.device.ResourceToolMapAreaQuery;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 设备自带的电子围栏：放进设备的地图区域集，并按设备查询
 */
@SpringBootTest
class ResourceToolMapAreaTest {
    @Autowired
    ResourceToolMapAreaCommand resourceToolMapAreaCommand;
    @Autowired
    ResourceToolMapAreaQuery resourceToolMapAreaQuery;
    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void reset() {
        IndoorFixtures.reset(jdbcTemplate);
        IndoorFixtures.mapAreaAndTool(jdbcTemplate);
        // Area set 9101 belongs to entity type TT9001 and is the set the created fence is expected
        // to join. These inserts give tool 9102 no area set, and the second test relies on that
        // for code 40002.
        jdbcTemplate.update("insert into po_map_area_set (MAP_AREA_SET_ID, BELONG_ENTITY_TYPE, BELONG_ENTITY_ID, DATA_STATUS) values (9101, 'TT9001', '9101', '1')");
        jdbcTemplate.update("insert into wm_resource_tool (RESOURCE_TOOL_ID, RESOURCE_TOOL_NAME, RESOURCE_TOOL_TYPE, DATA_STATUS) values (9102, '二号叉车', 'TT9001', '1')");
    }

    /**
     * The business type is fixed and the content is a 10 by 10 square given as four corner points.
     * The lineColor in the extended attribute is read back by the tool query as a column of its
     * own. A null toolId gives the 40001 case.
     */
    static IndoorMapArea fence(String toolId, String name) {
        IndoorMapArea fence = new IndoorMapArea();
        fence.setResourceToolId(toolId);
        fence.setMapAreaName(name);
        fence.setBusinessType("T9001");
        fence.setMapAreaContent("[[0,0],[0,10],[10,10],[10,0]]");
        fence.setExtendedAttribute("{\"lineColor\":\"red\"}");
        return fence;
    }

    List<Map<String, Object>> fencesOfTool() {
        return data(resourceToolMapAreaQuery.queryDeviceMapAreaListByResourceToolId(new CommonRequest<>(IndoorFixtures.TOOL_ID)));
    }

    @Test
    void createModifyQueryAndDeleteFencesOfATool() {
        // The request fence carries no area set id, so 9101 here shows that the service filled it
        // in from the tool's area set.
        IndoorMapArea created = data(resourceToolMapAreaCommand.createMapAreaForResourceTool(new CommonRequest<>(fence(IndoorFixtures.TOOL_ID, "车厢"))));
        assertEquals(9101L, created.getMapAreaSetId());
        IndoorMapArea renamed = fence(IndoorFixtures.TOOL_ID, "驾驶室");
        renamed.setMapAreaId(created.getMapAreaId());
        resourceToolMapAreaCommand.modifyMapAreaForResourceTool(new CommonRequest<>(renamed));

        List<Map<String, Object>> fences = fencesOfTool();
        // One row after the modify shows that it updated the fence in place and added no second
        // row. The tool name comes from the tool row, not from the request.
        assertEquals(1, fences.size());
        assertEquals("驾驶室", fences.get(0).get("mapAreaName"));
        assertEquals("red", fences.get(0).get("lineColor"), "extended attributes are merged into the row");
        assertEquals("一号叉车", fences.get(0).get("resourceToolName"));
        Map<String, Object> conditions = new HashMap<>();
        // The flags are strings. "0" keeps fences bound to a tool, here the one just created. "1"
        // returns areas outside any tool, with the fixture area 配电间 expected first.
        conditions.put("outsideOfResourceTool", "0");
        conditions.put("isValidityMapArea", "1");
        assertEquals(1, data(resourceToolMapAreaQuery.queryDeviceMapAreaListByConditions(new CommonRequest<>(conditions))).size());
        conditions.put("outsideOfResourceTool", "1");
        assertEquals("配电间", data(resourceToolMapAreaQuery.queryDeviceMapAreaListByConditions(new CommonRequest<>(conditions))).get(0).get("mapAreaName"));
        List<Map<String, Object>> inSet = data(resourceToolMapAreaQuery.queryMapAreaListByResourceToolId(new CommonRequest<>(IndoorFixtures.TOOL_ID)));
        assertEquals(created.getMapAreaId(), ((Number) inSet.get(0).get("mapAreaId")).longValue());

        resourceToolMapAreaCommand.deleteMapAreaForResourceTool(new CommonRequest<>(Collections.singletonList(created.getMapAreaId().toString())));
        assertTrue(fencesOfTool().isEmpty());
    }

    @Test
    void fencesNeedAToolWithAMapAreaSet() {
        // Failures come back as response codes, not exceptions: 40001 for a fence with no tool,
        // and 40002 for tool 9102, which has no area set, on both modify and the set query.
        assertEquals("40001", resourceToolMapAreaCommand.createMapAreaForResourceTool(new CommonRequest<>(fence(null, "无设备"))).getCode());
        assertEquals("40002", resourceToolMapAreaCommand.modifyMapAreaForResourceTool(new CommonRequest<>(fence("9102", "无区域集"))).getCode());
        assertEquals("40002", resourceToolMapAreaQuery.queryMapAreaListByResourceToolId(new CommonRequest<>("9102")).getCode());
    }
}
