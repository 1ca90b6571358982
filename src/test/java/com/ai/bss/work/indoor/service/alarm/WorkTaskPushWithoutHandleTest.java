package com.ai.bss.work.indoor.service.alarm;

import static com.ai.bss.work.indoor.IndoorFixtures.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.service.api.EventHandleCommand;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 没有推送实现时，推送事件不建任务
 */
@SpringBootTest
class WorkTaskPushWithoutHandleTest {
    @Autowired
    EventHandleCommand eventHandleCommand;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    ConfigurableApplicationContext context;

    @Test
    void pushEventsDoNothingWithoutAHandle() throws ReflectiveOperationException {
        IndoorFixtures.useContext(context);
        IndoorFixtures.reset(jdbcTemplate);
        for (String spec : new String[]{"INDOOR_PUSH_ALARM_EVENT", "INDOOR_PUSH_VIOLATION_EVENT"}) {
            assertNull(data(eventHandleCommand.handleEvent(IndoorFixtures.event(spec, IndoorFixtures.info("WOR_CROSSOVER", "E9002", 9001L)))));
        }
        assertEquals(0, (int) jdbcTemplate.queryForObject("select count(1) from wm_work_task", Integer.class));
        assertEquals(0, (int) jdbcTemplate.queryForObject("select count(1) from wm_event", Integer.class));
    }
}
