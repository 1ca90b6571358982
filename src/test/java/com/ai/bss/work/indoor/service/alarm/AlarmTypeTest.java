/*
 * Checks the alarm-type query service against the data loaded in the Spring test context. The full
 * list starts with WOR_CROSSOVER and is ordered by ascending priority. An entity-type lookup
 * returns only types of that entity, and a business-code lookup also returns types. An empty
 * entity type gives null data, not an empty list.
 */
package com.ai.bss.work.indoor.service.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.indoor.model.alarm.AlarmType;
import com.ai.bss.work.indoor.service.api.alarm.AlarmTypeQuery;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class AlarmTypeTest {
    @Autowired
    AlarmTypeQuery alarmTypeQuery;

    @Test
    void queryAlarmTypes() {
        List<AlarmType> all = alarmTypeQuery.queryAllAlarmType().getData();
        assertEquals("WOR_CROSSOVER", all.get(0).getAlarmTypeCode());
        for (int i = 1; i < all.size(); i++) {
            // Only neighbouring pairs are compared, so equal priorities pass; get(0) above already
            // needs at least one element.
            assertTrue(all.get(i - 1).getPriority() <= all.get(i).getPriority());
        }

        List<AlarmType> cars = alarmTypeQuery.queryAlarmTypeByEntityType(new CommonRequest<>("CAR")).getData();
        assertEquals(4, cars.size());
        assertTrue(cars.stream().allMatch(t -> "CAR".equals(t.getEntityType())));

        List<AlarmType> group = alarmTypeQuery.queryAlarmTypeByBusinessCode(new CommonRequest<>("1")).getData();
        assertEquals("WOR", group.get(0).getEntityType());
        assertNull(alarmTypeQuery.queryAlarmTypeByEntityType(new CommonRequest<>("")).getData());
    }
}
