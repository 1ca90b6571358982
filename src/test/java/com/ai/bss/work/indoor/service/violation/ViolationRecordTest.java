/*
 * Exercises live violation records and their history through the four violation services, after
 * the fixture setup. The first test records two violations and checks that repeating one returns
 * the same record. It then queries them by id, by info and by conditions, counts them three ways
 * and deletes one. The second test moves records into history by record, by entity and by entity
 * list, then pages through the history.
 */
package com.ai.bss.work.indoor.service.violation;

import static com.ai.bss.work.indoor.IndoorFixtures.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.model.violation.ViolationRecordHis;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordCommand;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordHisCommand;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordHisQuery;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordQuery;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class ViolationRecordTest {
    @Autowired
    ViolationRecordCommand violationRecordCommand;
    @Autowired
    ViolationRecordQuery violationRecordQuery;
    @Autowired
    ViolationRecordHisCommand violationRecordHisCommand;
    @Autowired
    ViolationRecordHisQuery violationRecordHisQuery;
    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void reset() {
        IndoorFixtures.reset(jdbcTemplate);
        IndoorFixtures.mapAreaAndTool(jdbcTemplate);
    }

    /**
     * Returns the id of the record the command created or, for a repeated violation, the id of the
     * record that already exists.
     */
    Long record(ViolationAlarmInfoBean info) {
        ViolationRecord record = data(violationRecordCommand.createViolationRecordByViolationInfo(new CommonRequest<>(info)));
        return record.getRecordId();
    }

    /**
     * Compares the text form of each column, so numeric and string values match alike. A missing
     * column reads as "null", value must not be null, and no match gives null.
     */
    static Map<String, Object> row(List<Map<String, Object>> rows, String key, Object value) {
        return rows.stream().filter(r -> value.equals(String.valueOf(r.get(key)))).findFirst().orElse(null);
    }

    @Test
    void recordQueryCountAndDeleteViolations() {
        Long first = record(IndoorFixtures.info("WOR_CROSSOVER", "E9001", 9001L));
        assertEquals(first, record(IndoorFixtures.info("WOR_CROSSOVER", "E9001", 9001L)), "the same violation is recorded once");
        // A record built directly, not from an info bean, goes through createViolationRecord and
        // is deduplicated the same way.
        ViolationRecord overnum = new ViolationRecord();
        overnum.setAlarmTypeId("WOR_OVERNUM");
        overnum.setEntityType("WOR");
        overnum.setEntityId("E9002");
        overnum.setMapAreaId(9001L);
        Long second = data(violationRecordCommand.createViolationRecord(new CommonRequest<>(overnum))).getRecordId();
        assertEquals(second, data(violationRecordCommand.createViolationRecord(new CommonRequest<>(overnum))).getRecordId());

        Map<String, Object> one = data(violationRecordQuery.queryOneViolationRecordByRecordId(new CommonRequest<>(first)));
        assertEquals("人员越界", one.get("alarmTypeName"));
        assertEquals("进入禁区", data(violationRecordQuery.queryViolationRecordByViolationInfo(
                new CommonRequest<>(IndoorFixtures.info("WOR_CROSSOVER", "E9001", 9001L)))).get(0).getViolationInfo());
        // Empty conditions return both live records, one for each distinct violation.
        assertEquals(2, data(violationRecordQuery.queryViolationRecordListByConditions(new CommonRequest<>(new HashMap<>()))).size());
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("alarmTypeId", "WOR_OVERNUM");
        // mapAreaId -1 matches records in any area. Leaving it out matches only records with no
        // area, and there are none here because both are in area 9001.
        conditions.put("mapAreaId", -1);
        List<ViolationRecord> anyArea = data(violationRecordQuery.queryViolationRecordByConditions(new CommonRequest<>(conditions)));
        assertEquals(second, anyArea.get(0).getRecordId());
        conditions.remove("mapAreaId");
        assertTrue(data(violationRecordQuery.queryViolationRecordByConditions(new CommonRequest<>(conditions))).isEmpty(),
                "no mapAreaId means violations outside any area");

        List<Map<String, Object>> byType = data(violationRecordQuery.countViolationRecordByType());
        // The crossover violation was recorded twice but is counted once.
        assertEquals(1, ((Number) row(byType, "alarmTypeName", "人员越界").get("violationNum")).intValue());
        List<Map<String, Object>> cars = data(violationRecordQuery.countViolationRecordByEntityType(new CommonRequest<>("CAR")));
        // No car violation exists, so each CAR row is expected to have a null count. allMatch also
        // passes on an empty list.
        assertTrue(cars.stream().allMatch(r -> "CAR".equals(r.get("entityType")) && r.get("violationNum") == null));
        List<Map<String, Object>> entities = data(violationRecordQuery.countViolationRecordEntityNum());
        // E9001 and E9002 make two worker entities.
        assertEquals(2, ((Number) row(entities, "entityType", "WOR").get("num")).intValue());

        violationRecordCommand.deleteViolationRecordByViolationInfo(new CommonRequest<>(IndoorFixtures.info("WOR_CROSSOVER", "E9001", 9001L)));
        // After deletion by info, the id lookup returns null data, not a failure.
        assertEquals(null, data(violationRecordQuery.queryOneViolationRecordByRecordId(new CommonRequest<>(first))));
    }

    @Test
    void moveViolationsIntoHistory() {
        Long byViolation = record(IndoorFixtures.info("WOR_CROSSOVER", "E9001", 9001L));
        ViolationRecord record = data(violationRecordQuery.queryViolationRecordByViolationInfo(
                new CommonRequest<>(IndoorFixtures.info("WOR_CROSSOVER", "E9001", 9001L)))).get(0);
        // This call takes a ViolationRecord, so the live record is fetched first. The history row
        // keeps that record's id and gets a begin time.
        ViolationRecordHis his = data(violationRecordHisCommand.createAndDeleteViolationRecordHisByViolation(new CommonRequest<>(record)));
        assertEquals(byViolation, his.getRecordId());
        assertNotNull(his.getViolationBeginTime());

        record(IndoorFixtures.info("WOR_CROSSOVER", "E9002", 9001L));
        List<ViolationRecordHis> byEntity = data(violationRecordHisCommand.createAndDeleteViolationRecordHisByEntity(
                new CommonRequest<>(IndoorFixtures.info("WOR_CROSSOVER", "E9002", 9001L))));
        // violationWor holds the entity ids as a JSON array string.
        assertEquals("[\"E9002\"]", byEntity.get(0).getViolationWor());

        record(IndoorFixtures.info("WOR_OVERNUM", "E9001", 9001L));
        record(IndoorFixtures.info("WOR_OVERNUM", "E9003", 9001L));
        // The bean names E9001 and lists E9003. The expected array puts the listed ids first and
        // the bean's own entity last.
        ViolationAlarmInfoBean overnum = IndoorFixtures.info("WOR_OVERNUM", "E9001", 9001L);
        overnum.setEntityIdList(Arrays.asList("E9003"));
        ViolationRecordHis kept = data(violationRecordHisCommand.createViolationRecordHisByEntityList(new CommonRequest<>(overnum)));
        assertEquals("[\"E9003\",\"E9001\"]", kept.getViolationWor());
        // The create-only call leaves the two overnum records live; the create-and-delete call
        // below removes them.
        assertEquals(2, data(violationRecordQuery.queryViolationRecordListByConditions(new CommonRequest<>(new HashMap<>()))).size());
        violationRecordHisCommand.createAndDeleteViolationRecordHisByEntityList(new CommonRequest<>(overnum));
        assertTrue(data(violationRecordQuery.queryViolationRecordListByConditions(new CommonRequest<>(new HashMap<>()))).isEmpty());

        Map<String, Object> conditions = new HashMap<>();
        // Here mapAreaId is given as a string. Page 1 of size 2 is expected to hold two of the
        // three matching worker history rows, each joined with its area's business type.
        conditions.put("mapAreaId", "9001");
        conditions.put("entityType", "WOR");
        CommonRequest<Map<String, Object>> request = new CommonRequest<>(conditions);
        request.setPageNumber(1);
        request.setPageSize(2);
        PageBean<Map<String, Object>> page = data(violationRecordHisQuery.queryViolationRecordHisByConditions(request));
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getData().size());
        assertEquals("T9001", page.getData().get(0).get("mapAreaBusinessType"));
    }
}
