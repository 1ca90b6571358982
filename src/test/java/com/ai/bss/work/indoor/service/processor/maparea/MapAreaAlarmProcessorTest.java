/*
 * Drives the map-area alarm processor for worker and car alarm types and checks which alarm tasks
 * it leaves open in wm_work_task_indoor_alarm. Each test inserts an alarm rule for the fixture
 * area and sometimes records or deletes violations through the violation command. It then calls
 * triggerAlarmEvent with a stage of INI, RUN or END and reads the open tasks with plain SQL. The
 * first test passes no quantity, so its levels follow the stored violations; the other tests pass
 * the count as quantity.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordCommand;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 地图区域的人员、车辆报警：按报警类型与阶段取出配置的处理器，发起、调整、关闭区域的报警工单
 */
@SpringBootTest
class MapAreaAlarmProcessorTest {
    @Autowired
    PublicIndoorMapAreaProcessor publicIndoorMapAreaProcessor;
    @Autowired
    ViolationRecordCommand violationRecordCommand;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    ConfigurableApplicationContext context;

    @BeforeEach
    void reset() {
        IndoorFixtures.prepare(context, jdbcTemplate);
    }

    /**
     * Every event and violation here targets the fixture area under the name 配电间. Quantity is null
     * for the violator-based calls.
     */
    static ViolationAlarmInfoBean info(String alarmType, String entityType, String entityId, Integer quantity) {
        ViolationAlarmInfoBean info = IndoorFixtures.info(alarmType, entityId, Long.valueOf(IndoorFixtures.AREA_ID));
        info.setEntityType(entityType);
        info.setMapAreaName("配电间");
        info.setQuantity(quantity);
        return info;
    }

    /** 该类报警未关闭的工单：工单号 -> 报警等级、报警内容 */
    List<Map<String, Object>> open(String alarmType) {
        // Only tasks in INI or RUN with data status 1 count as open, so an empty result means the
        // alarm was closed. Filtering by alarm type keeps out tasks that earlier loop iterations
        // of the same test created for other types.
        return jdbcTemplate.queryForList("select WORK_TASK_ID, ALARM_LEVEL_ID, ALARM_MEMO from wm_work_task_indoor_alarm "
                + "where ALARM_TYPE_CODE = ? and STATUS in ('INI', 'RUN') and DATA_STATUS = '1'", alarmType);
    }

    void violate(String alarmType, String entityType, String entityId) {
        violationRecordCommand.createViolationRecordByViolationInfo(new CommonRequest<>(info(alarmType, entityType, entityId, null)));
    }

    void leave(String alarmType, String entityType, String entityId) {
        violationRecordCommand.deleteViolationRecordByViolationInfo(new CommonRequest<>(info(alarmType, entityType, entityId, null)));
    }

    @Test
    void violatorsOfAnAreaRaiseReLevelAndCloseItsAlarm() throws Exception {
        // Each row holds an alarm type, its entity type and two violating entity ids. The same
        // raise, re-level and close sequence runs for every row.
        String[][] types = {{"WOR_CROSSOVER", "WOR", "E9001", "E9002"}, {"CAR_CROSSOVER", "CAR", "9101", "9102"},
            {"CAR_PARKING", "CAR", "9101", "9102"}, {"CAR_YAW", "CAR", "9101", "9102"}};
        for (String[] type : types) {
            String alarmType = type[0];
            // With a rule number of 1, the asserts below expect level 1 while two entities
            // violate, level 2 once one leaves, and no open task once both have left.
            IndoorFixtures.alarmRule(jdbcTemplate, alarmType, type[1], IndoorFixtures.AREA_ID, 1);
            violate(alarmType, type[1], type[2]);
            violate(alarmType, type[1], type[3]);
            // The event names one violator but carries no quantity, so the level follows the two
            // violation records added just before.
            publicIndoorMapAreaProcessor.triggerAlarmEvent(info(alarmType, type[1], type[2], null), "INI");
            List<Map<String, Object>> raised = open(alarmType);
            assertEquals(1, raised.size(), alarmType);
            assertEquals("1", raised.get(0).get("ALARM_LEVEL_ID"), alarmType);
            assertEquals("一级报警", raised.get(0).get("ALARM_MEMO"), alarmType);

            leave(alarmType, type[1], type[2]);
            publicIndoorMapAreaProcessor.triggerAlarmEvent(info(alarmType, type[1], type[2], null), "END");
            List<Map<String, Object>> relevelled = open(alarmType);
            assertEquals(1, relevelled.size(), alarmType);
            assertEquals("2", relevelled.get(0).get("ALARM_LEVEL_ID"), alarmType);
            // A changed level is expected to close the old task and open a new one, which is why
            // the task id differs.
            assertNotEquals(raised.get(0).get("WORK_TASK_ID"), relevelled.get(0).get("WORK_TASK_ID"));

            leave(alarmType, type[1], type[3]);
            publicIndoorMapAreaProcessor.triggerAlarmEvent(info(alarmType, type[1], type[3], null), "END");
            assertTrue(open(alarmType).isEmpty(), alarmType);
        }
    }

    @Test
    void durationAlarmsFollowTheirQuantity() throws Exception {
        String[][] types = {{"WOR_OVERTIME", "WOR", "E9001"}, {"CAR_OVERTIME", "CAR", "9101"}, {"CAR_PARKING", "CAR", "9101"}};
        for (String[] type : types) {
            String alarmType = type[0];
            // Against a rule number of 10, quantities 5 and 6 are expected at level 2 and quantity
            // 15 at level 1. A RUN stage alone is enough to open the task.
            IndoorFixtures.alarmRule(jdbcTemplate, alarmType, type[1], IndoorFixtures.AREA_ID, 10);
            publicIndoorMapAreaProcessor.triggerAlarmEvent(info(alarmType, type[1], type[2], 5), "RUN");
            Object first = open(alarmType).get(0).get("WORK_TASK_ID");
            assertEquals("2", open(alarmType).get(0).get("ALARM_LEVEL_ID"), alarmType);
            publicIndoorMapAreaProcessor.triggerAlarmEvent(info(alarmType, type[1], type[2], 6), "RUN");
            assertEquals(first, open(alarmType).get(0).get("WORK_TASK_ID"), "the same level keeps the alarm");
            publicIndoorMapAreaProcessor.triggerAlarmEvent(info(alarmType, type[1], type[2], 15), "RUN");
            assertEquals(1, open(alarmType).size(), alarmType);
            assertEquals("1", open(alarmType).get(0).get("ALARM_LEVEL_ID"), alarmType);
            // END closes the alarm even though the quantity is still above the rule number.
            publicIndoorMapAreaProcessor.triggerAlarmEvent(info(alarmType, type[1], type[2], 15), "END");
            assertTrue(open(alarmType).isEmpty(), alarmType);
        }
    }

    @Test
    void overcrowdingFollowsTheHeadCount() throws Exception {
        // With a rule number of 2, a headcount of 3 opens a level 1 task. The END event with a
        // headcount of 2 is expected to lower the task to level 2, not close it.
        IndoorFixtures.alarmRule(jdbcTemplate, "WOR_OVERNUM", "WOR", IndoorFixtures.AREA_ID, 2);
        publicIndoorMapAreaProcessor.triggerAlarmEvent(info("WOR_OVERNUM", "WOR", "E9001", 3), "INI");
        assertEquals("1", open("WOR_OVERNUM").get(0).get("ALARM_LEVEL_ID"));
        publicIndoorMapAreaProcessor.triggerAlarmEvent(info("WOR_OVERNUM", "WOR", "E9001", 2), "END");
        assertEquals(1, open("WOR_OVERNUM").size());
        assertEquals("2", open("WOR_OVERNUM").get(0).get("ALARM_LEVEL_ID"));
        // A rule number of 0 and an INI event are not enough: with nothing recorded through the
        // violation command in this test, no task is expected.
        IndoorFixtures.alarmRule(jdbcTemplate, "WOR_CROSSOVER", "WOR", IndoorFixtures.AREA_ID, 0);
        publicIndoorMapAreaProcessor.triggerAlarmEvent(info("WOR_CROSSOVER", "WOR", "E9001", null), "INI");
        assertTrue(open("WOR_CROSSOVER").isEmpty(), "no violator, no crossover alarm");
    }
}
