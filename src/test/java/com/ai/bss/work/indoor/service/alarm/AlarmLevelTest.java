/*
 * Checks the alarm level command and query services against an emptied database. Levels are sent
 * as maps holding a priority and a name. The tests show that the stored code equals the priority,
 * that a color is filled in when none is given, and that updateAlarmLevel replaces the whole
 * stored set. Incomplete input comes back as a response code rather than as an exception.
 */
package com.ai.bss.work.indoor.service.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.model.alarm.AlarmLevel;
import com.ai.bss.work.indoor.service.api.alarm.AlarmLevelCommand;
import com.ai.bss.work.indoor.service.api.alarm.AlarmLevelQuery;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class AlarmLevelTest {
    @Autowired
    AlarmLevelCommand alarmLevelCommand;
    @Autowired
    AlarmLevelQuery alarmLevelQuery;
    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void reset() {
        // Only reset runs here, so no fixture levels exist and each test starts with an empty
        // level list.
        IndoorFixtures.reset(jdbcTemplate);
    }

    static Map<String, Object> level(Object priority, String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("priority", priority);
        map.put("levelName", name);
        return map;
    }

    /**
     * Codes keep the order that queryAllAlarmLevel returns, and the list assertions depend on that
     * order.
     */
    List<String> codes() {
        List<AlarmLevel> list = alarmLevelQuery.queryAllAlarmLevel().getData();
        return list.stream().map(AlarmLevel::getAlarmLevelCode).collect(Collectors.toList());
    }

    @Test
    void createQueryAndDeleteLevels() {
        // Priorities 3 and 1 go in first and 2 is created afterwards, yet codes() gives 1, 2, 3,
        // so the result does not follow insertion order.
        alarmLevelCommand.updateAlarmLevel(new CommonRequest<>(Arrays.asList(level(3, "三级"), level(1, "一级"))));
        AlarmLevel created = alarmLevelCommand.createAlarmLevel(new CommonRequest<>(level(2, "二级"))).getData();
        assertEquals("#FF8C00", created.getColor());
        assertEquals(Arrays.asList("1", "2", "3"), codes());

        AlarmLevel found = alarmLevelQuery.queryAlarmLevelByCode(new CommonRequest<>("2")).getData();
        assertEquals("二级", found.getAlarmLevelName());

        // After a single code is deleted, querying it returns null data rather than failing.
        alarmLevelCommand.deleteAlarmLevelByCode(new CommonRequest<>("2"));
        assertNull(alarmLevelQuery.queryAlarmLevelByCode(new CommonRequest<>("2")).getData());
        alarmLevelCommand.deleteAlarmLevelListByCode(new CommonRequest<>(Arrays.asList("1", "3")));
        assertEquals(Collections.emptyList(), codes());
    }

    @Test
    void updateReplacesTheWholeList() {
        alarmLevelCommand.updateAlarmLevel(new CommonRequest<>(Arrays.asList(level(1, "一级"), level(2, "二级"))));
        Map<String, Object> renamed = level(2, "严重");
        renamed.put("color", "#000000");
        // Level 1 is absent from the second list, so it is removed; level 2 keeps its code but
        // takes the new name and the explicit color, and level 9 gets a default color.
        alarmLevelCommand.updateAlarmLevel(new CommonRequest<>(Arrays.asList(renamed, level(9, "九级"))));

        assertEquals(Arrays.asList("2", "9"), codes());
        AlarmLevel two = alarmLevelQuery.queryAlarmLevelByCode(new CommonRequest<>("2")).getData();
        assertEquals("严重", two.getAlarmLevelName());
        assertEquals("#000000", two.getColor());
        AlarmLevel nine = alarmLevelQuery.queryAlarmLevelByCode(new CommonRequest<>("9")).getData();
        assertEquals("#98FB98", nine.getColor());
    }

    @Test
    void incompleteRequestsAnswerFail() {
        // Each incomplete request comes back as a non-success code: a missing name, an empty
        // update list, an empty code and an empty code list.
        CommonResponse<AlarmLevel> noName = alarmLevelCommand.createAlarmLevel(new CommonRequest<>(level(1, null)));
        assertEquals("504", noName.getCode());
        assertEquals("50004", alarmLevelCommand.updateAlarmLevel(new CommonRequest<>(Collections.emptyList())).getCode());
        assertEquals("501", alarmLevelCommand.deleteAlarmLevelByCode(new CommonRequest<>("")).getCode());
        assertEquals("501", alarmLevelCommand.deleteAlarmLevelListByCode(new CommonRequest<>(Collections.emptyList())).getCode());
    }
}
