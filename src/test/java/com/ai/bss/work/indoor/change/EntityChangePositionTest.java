/*
 * Drives the position-change service end to end against a real database and Redis. Each test
 * starts from the shared fixtures, flushes Redis, and adds five 10×10 fences plus a 2×2 parking
 * place inside one of them. It then creates alarm rules and calls loadCache, so the cache sees
 * those rows, before it reports any position. A report gives a coordinate and how many minutes ago
 * it happened. Outcomes are checked through the in, stay and out lists the service returns, the
 * rows in al_violation_record, and the open indoor alarm tasks.
 */
package com.ai.bss.work.indoor.change;

import static com.ai.bss.work.indoor.IndoorFixtures.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.model.responsecode.PositionResponseCode;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.change.init.CacheLoaderRunner;
import com.ai.bss.work.indoor.service.api.change.EntityChangePositionService;
import com.ai.bss.work.indoor.service.api.position.EntityChangePositionInfoCommand;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 位置上报：按电子围栏找出进入、离开、停留，记录违规并经各类处理器发起、关闭报警
 */
@SpringBootTest
class EntityChangePositionTest {
    @Autowired
    EntityChangePositionService entityChangePositionService;
    @Autowired
    EntityChangePositionInfoCommand entityChangePositionInfoCommand;
    @Autowired
    CacheLoaderRunner cacheLoaderRunner;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    StringRedisTemplate stringRedisTemplate;
    @Autowired
    ConfigurableApplicationContext context;

    /** 区域集 9001 中的电子围栏：编号、业务类型、左下角经度（10×10 的正方形） */
    static final Object[][] AREAS = {{9201, "IndoorForbidden", 0}, {9202, "IndoorLimit", 20}, {9203, "CarBanned", 40},
        {9204, "CarParklot", 60}, {9206, "CarTarry", 80}};

    @BeforeEach
    void reset() {
        IndoorFixtures.prepare(context, jdbcTemplate);
        IndoorFixtures.resetCache(stringRedisTemplate);
        for (Object[] area : AREAS) {
            // The fences lie side by side along the longitude axis: 9201 spans 0–10, 9202 20–30,
            // 9203 40–50, 9204 60–70 and 9206 80–90, all with latitude 0–10, leaving gaps 10 wide
            // between them.
            insertArea((Integer) area[0], null, (String) area[1], (Integer) area[2], 10);
        }
        // Parking place 9205 is a child of 9204 and covers 60–62 by 0–2, so a car at (61,1) is
        // inside both areas while a car at (65,5) is only in 9204.
        insertArea(9205, 9204, "PAR", 60, 2);
        // Area 9202 allows a 10-minute stay and at most one person, the two thresholds that the
        // overtime and overcrowding test crosses.
        jdbcTemplate.update("update po_map_area set LIMIT_DURATION = 10, LIMIT_PERSONS = 1 where MAP_AREA_ID = 9202");
    }

    void insertArea(int id, Integer parentId, String businessType, int x, int size) {
        // The corners run clockwise from the lower left; for x 20 and size 10 the content is
        // [[20,0],[20,10],[30,10],[30,0]].
        String content = String.format("[[%d,0],[%d,%d],[%d,%d],[%d,0]]", x, x, size, x + size, size, x + size);
        // The area name is the business type followed by the id, for example IndoorLimit9202.
        jdbcTemplate.update("insert into po_map_area (MAP_AREA_ID, MAP_AREA_SET_ID, PARENT_MAP_AREA_ID, MAP_AREA_NAME, MAP_TYPE, BUSINESS_TYPE, "
                + "MAP_AREA_CONTENT, CREATE_DATE, DATA_STATUS) values (?, 9001, ?, ?, 'POLYGON', ?, ?, now(), '1')",
                id, parentId, businessType + id, businessType, content);
    }

    /** 按当前数据重新加载电子围栏缓存，如同程序启动时 */
    void loadCache() throws Exception {
        // Called with null in place of startup arguments.
        cacheLoaderRunner.run(null);
    }

    Map<String, Object> report(String entityType, String entityId, double longitude, double latitude, double minutesAgo) throws Throwable {
        EntityPosition position = new EntityPosition();
        position.setEntityType(entityType);
        position.setEntityId(entityId);
        position.setMapAreaSetId(9001L);
        position.setLongitude(String.valueOf(longitude));
        position.setLatitude(String.valueOf(latitude));
        // The change time is shifted back by minutesAgo; 1.5 becomes 90000 ms and 0.75 becomes
        // 45000 ms, so fractions of a minute survive the cast to long.
        position.setChangeTime(new Date(System.currentTimeMillis() - (long) (minutesAgo * 60000)));
        return data(entityChangePositionService.handlePositionChange(new CommonRequest<>(position)));
    }

    @SuppressWarnings("unchecked")
    static List<Long> ids(Map<String, Object> result, String key) {
        // The cast is unchecked and assumes each entry is a list of MapArea; a key that is missing
        // from the result throws NullPointerException.
        return ((List<MapArea>) result.get(key)).stream().map(MapArea::getMapAreaId).collect(Collectors.toList());
    }

    int violations(String alarmType, String entityId) {
        return jdbcTemplate.queryForObject("select count(1) from al_violation_record where ALARM_TYPE_ID = ? and ENTITY_ID = ?",
                Integer.class, alarmType, entityId);
    }

    String tags(String entityId) {
        // String.valueOf turns a null column into the text "null", so a contains check then fails
        // rather than throwing.
        return String.valueOf(jdbcTemplate.queryForObject("select CHAR_VALUE_SET from po_entity_position where ENTITY_ID = ?", String.class, entityId));
    }

    List<Map<String, Object>> openAlarms(String alarmType) {
        // Only alarm tasks in status INI or RUN with DATA_STATUS '1' are counted, so alarms closed
        // when the entity leaves drop out.
        return jdbcTemplate.queryForList("select ALARM_LEVEL_ID, CORE_ENTITY_ID from wm_work_task_indoor_alarm "
                + "where ALARM_TYPE_CODE = ? and STATUS in ('INI', 'RUN') and DATA_STATUS = '1'", alarmType);
    }

    @Test
    void workerEntersAndLeavesAForbiddenArea() throws Throwable {
        IndoorFixtures.alarmRule(jdbcTemplate, "WOR_CROSSOVER", "WOR", "9201", 0);
        loadCache();
        // (5,5) lies inside 9201, which spans 0–10 on both axes, and with limit 0 one entry is
        // enough for level 1.
        Map<String, Object> entered = report("WOR", "E9001", 5, 5, 0);
        assertEquals(List.of(9201L), ids(entered, "inMapAreaList"));
        assertEquals(1, violations("WOR_CROSSOVER", "E9001"));
        assertEquals("1", openAlarms("WOR_CROSSOVER").get(0).get("ALARM_LEVEL_ID"));
        assertTrue(tags("E9001").contains("020"));

        Map<String, Object> stayed = report("WOR", "E9001", 6, 6, 0);
        assertEquals(List.of(9201L), ids(stayed, "stayMapAreaList"));
        assertEquals(1, openAlarms("WOR_CROSSOVER").size());
        assertTrue(tags("E9001").contains("020"), "the tag stays while he stays inside");

        // Deleting E9001's stored position info also removes its open violation, so the next
        // report at the same spot counts as a fresh entry.
        entityChangePositionInfoCommand.deleteEntityPositionInfoByEntity(new CommonRequest<>(Map.<String, Object>of("entityType", "WOR", "entityId", "E9001")));
        assertEquals(0, violations("WOR_CROSSOVER", "E9001"));
        assertEquals(List.of(9201L), ids(report("WOR", "E9001", 5, 5, 0), "inMapAreaList"), "forgotten, he enters afresh");
        assertEquals(1, violations("WOR_CROSSOVER", "E9001"));

        // (100,100) is outside every fence, so 9201 is reported as left.
        Map<String, Object> left = report("WOR", "E9001", 100, 100, 0);
        assertEquals(List.of(9201L), ids(left, "outMapAreaList"));
        assertEquals(0, violations("WOR_CROSSOVER", "E9001"));
        // Leaving moves the violation into the history table instead of only deleting it.
        assertEquals(1, (int) jdbcTemplate.queryForObject("select count(1) from al_violation_record_his", Integer.class));
        assertTrue(openAlarms("WOR_CROSSOVER").isEmpty());
    }

    @Test
    void workersOverstayAndOvercrowdALimitedArea() throws Throwable {
        // An overtime rule with limit 5 and an overcrowding rule with limit 0 on the same fence
        // 9202; each alarmRule call gets its own rule id.
        IndoorFixtures.alarmRule(jdbcTemplate, "WOR_OVERTIME", "WOR", "9202", 5);
        IndoorFixtures.alarmRule(jdbcTemplate, "WOR_OVERNUM", "WOR", "9202", 0);
        loadCache();
        // Two reports inside 9202, one 30 minutes ago and one now, give a 30-minute stay against
        // the 10-minute limit of the area.
        report("WOR", "E9001", 25, 5, 30);
        report("WOR", "E9001", 25, 6, 0);
        assertEquals(1, violations("WOR_OVERTIME", "E9001"), "30 minutes in a 10 minutes area");
        assertEquals("1", openAlarms("WOR_OVERTIME").get(0).get("ALARM_LEVEL_ID"));

        // A second worker brings two persons against LIMIT_PERSONS 1; both workers get a violation
        // row, but only one overcrowding alarm is open.
        report("WOR", "E9002", 26, 5, 0);
        assertEquals(1, violations("WOR_OVERNUM", "E9001"));
        assertEquals(1, violations("WOR_OVERNUM", "E9002"));
        List<Map<String, Object>> overnum = openAlarms("WOR_OVERNUM");
        assertEquals(1, overnum.size());
        assertEquals("1", overnum.get(0).get("ALARM_LEVEL_ID"));
    }

    @Test
    void carsInBannedParkingAndTarryAreas() throws Throwable {
        IndoorFixtures.alarmRule(jdbcTemplate, "CAR_CROSSOVER", "CAR", "9203", 0);
        IndoorFixtures.alarmRule(jdbcTemplate, "CAR_PARKING", "CAR", "9204", 0);
        IndoorFixtures.alarmRule(jdbcTemplate, "CAR_YAW", "CAR", "9206", 0);
        loadCache();
        // (45,5) is inside banned fence 9203.
        report("CAR", "9101", 45, 5, 0);
        assertEquals(1, violations("CAR_CROSSOVER", "9101"));
        assertEquals(1, openAlarms("CAR_CROSSOVER").size());

        // Two reports five minutes apart at the same point inside 9204 but outside parking place
        // 9205.
        report("CAR", "9101", 65, 5, 5);
        report("CAR", "9101", 65, 5, 0);
        assertEquals(1, violations("CAR_PARKING", "9101"), "stopped outside the parking places");
        assertEquals("9101", openAlarms("CAR_PARKING").get(0).get("CORE_ENTITY_ID"));
        // (61,1) sits inside parking place 9205, so the same five-minute stop records nothing.
        report("CAR", "9102", 61, 1, 5);
        report("CAR", "9102", 61, 1, 0);
        assertEquals(0, violations("CAR_PARKING", "9102"), "stopped in a parking place");
        // Three reports 45 seconds apart cover 90 seconds at one point inside 9204.
        report("CAR", "9103", 65, 8, 1.5);
        report("CAR", "9103", 65, 8, 0.75);
        report("CAR", "9103", 65, 8, 0);
        assertEquals(1, violations("CAR_PARKING", "9103"), "stopped a minute and a half, reporting every 45 seconds");
        // Car 9104 makes its first report while 9204 has an extra belong-entity row for car 9103.
        // That row is removed before 9104's next two reports.
        jdbcTemplate.update("insert into po_map_area_belong_entity (MAP_AREA_ID, ENTITY_TYPE, ENTITY_ID, DATA_STATUS) values (9204, 'CAR', '9103', '1')");
        report("CAR", "9104", 67, 8, 5);
        jdbcTemplate.update("delete from po_map_area_belong_entity where MAP_AREA_ID = 9204");
        report("CAR", "9104", 67, 8, 3);
        report("CAR", "9104", 67, 8, 0);
        assertEquals(1, violations("CAR_PARKING", "9104"), "the parking rule starts to apply while the car stands inside");

        // Entering tarry fence 9206 at (85,5) records nothing; the CAR_YAW violation appears only
        // once the car reports from (100,100), outside the fence.
        report("CAR", "9101", 85, 5, 0);
        assertEquals(0, violations("CAR_YAW", "9101"));
        report("CAR", "9101", 100, 100, 0);
        assertEquals(1, violations("CAR_YAW", "9101"), "left its route");
        assertEquals(1, openAlarms("CAR_YAW").size());
    }

    @Test
    void aPositionWithoutMapAreaSetIsRefused() {
        // No map area set id is given, so the service refuses the request by throwing instead of
        // returning a failed response.
        EntityPosition position = new EntityPosition();
        position.setEntityType("WOR");
        position.setEntityId("E9001");
        position.setLongitude("1");
        position.setLatitude("1");
        ComponentBusinessException e = assertThrows(ComponentBusinessException.class,
                () -> entityChangePositionService.handlePositionChange(new CommonRequest<>(position)));
        assertEquals(PositionResponseCode.InputParamShouldNotBeNull.getCode(), e.getResponse().getCode());
    }
}
