package com.ai.bss.work.indoor.service.alarm;

import static com.ai.bss.work.indoor.IndoorFixtures.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskPushCommand;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskPushQuery;
import com.ai.testsupport.RecordingPushHandles;
import com.ai.bss.work.service.api.EventHandleCommand;
import com.ai.bss.work.task.model.common.WorkTask;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * App 收件箱：推送报警、推送违规事件按推送对象各建一条任务，并可查询、关闭
 */
@SpringBootTest
@Import({RecordingPushHandles.class, RecordingPushHandles.ViolationTaskHandle.class})
class WorkTaskPushTest {
    @Autowired
    EventHandleCommand eventHandleCommand;
    @Autowired
    WorkTaskPushQuery workTaskPushQuery;
    @Autowired
    WorkTaskPushCommand workTaskPushCommand;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    ConfigurableApplicationContext context;

    @BeforeEach
    void reset() {
        IndoorFixtures.useContext(context);
        IndoorFixtures.reset(jdbcTemplate);
        IndoorFixtures.organizationsAndEmployees(jdbcTemplate);
        IndoorFixtures.alarmRule(jdbcTemplate, "WOR_CROSSOVER", "WOR", IndoorFixtures.AREA_ID, 1);
        RecordingPushHandles.PUSHED.clear();
    }

    long total(PageBean<Map<String, Object>> page) {
        return page.getTotal();
    }

    @Test
    void pushTasksIntoTheInboxAndCloseThem() throws ReflectiveOperationException {
        ViolationAlarmInfoBean info = IndoorFixtures.info("WOR_CROSSOVER", "E9002", 9001L);
        info.setAlarmWorkTaskId("ALARM-1");
        WorkTask template = data(eventHandleCommand.handleEvent(IndoorFixtures.event("INDOOR_PUSH_ALARM_EVENT", info)));
        assertEquals("ALARM-1", template.getRelateWorkTaskId());
        @SuppressWarnings("unchecked")
        List<WorkTask> alarmTasks = (List<WorkTask>) RecordingPushHandles.PUSHED.get(0);
        List<String> recipients = alarmTasks.stream().map(WorkTask::getWorkEmployeeRoleId).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("E9001", "E9002", "E9003"), recipients);
        eventHandleCommand.handleEvent(IndoorFixtures.event("INDOOR_PUSH_VIOLATION_EVENT", info));
        @SuppressWarnings("unchecked")
        List<WorkTask> violationTasks = (List<WorkTask>) RecordingPushHandles.PUSHED.get(1);
        assertEquals("E9002", violationTasks.get(0).getWorkEmployeeRoleId());

        assertEquals(1, total(data(workTaskPushQuery.queryPagePushAlarmInfo(new CommonRequest<>("E9001")))));
        assertEquals(1, total(data(workTaskPushQuery.queryPagePushViolationInfoByNotClose(new CommonRequest<>("E9002")))));
        assertEquals(2, (int) data(workTaskPushQuery.countViolationAlarmTaskByNotClose(new CommonRequest<>("E9002"))));
        assertEquals(0, total(data(workTaskPushQuery.queryPagePushAlarmInfo(new CommonRequest<>("")))));

        Map<String, Object> shown = data(workTaskPushQuery.queryPushViolationAlarmInfoById(new CommonRequest<>(violationTasks.get(0).getWorkTaskId())));
        assertTrue(String.valueOf(shown.get("charValueSet")).contains("E9002"));
        assertEquals(0, total(data(workTaskPushQuery.queryPagePushViolationInfoByNotClose(new CommonRequest<>("E9002")))), "shown means read");
        assertEquals(1, total(data(workTaskPushQuery.queryPagePushViolationInfo(new CommonRequest<>("E9002")))));

        assertEquals(1, data(workTaskPushCommand.closePushAlarmByEmployeeId(new CommonRequest<>("E9001"))).size());
        assertEquals(0, total(data(workTaskPushQuery.queryPagePushAlarmInfoByNotClose(new CommonRequest<>("E9001")))));
        WorkTask closed = data(workTaskPushCommand.closePushViolationAlarmTaskById(new CommonRequest<>(alarmTasks.get(0).getWorkTaskId())));
        assertEquals("END", closed.getStatus());
        assertTrue(data(workTaskPushCommand.closePushViolationByEmployeeId(new CommonRequest<>("E9002"))).isEmpty());
    }
}
