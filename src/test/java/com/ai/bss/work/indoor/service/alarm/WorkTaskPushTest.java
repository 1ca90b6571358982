/*
 * Tests the App inbox, which holds rows in wm_work_task. A push-alarm event creates one inbox task
 * for each resolved recipient, and a push-violation event creates one for the employee in the
 * violation. Tasks are then paged, counted, shown and closed per employee. inbox() reads the rows
 * directly by event spec so the recipient lists can be checked. An alarm work task assigned to an
 * employee is counted separately and cannot be closed as an inbox item.
 */
package com.ai.bss.work.indoor.service.alarm;

import static com.ai.bss.work.indoor.IndoorFixtures.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskPushCommand;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskPushQuery;
import com.ai.bss.work.service.api.EventHandleCommand;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkTask;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * App 收件箱：推送报警、推送违规事件经 App 推送服务按推送对象各建一条任务，并可查询、关闭；报警工单不在收件箱中
 */
@SpringBootTest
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
        IndoorFixtures.prepare(context, jdbcTemplate);
        // Adds a WOR_CROSSOVER alarm rule for the area; after this setup the push-alarm event
        // below resolves three recipients.
        IndoorFixtures.alarmRule(jdbcTemplate, "WOR_CROSSOVER", "WOR", IndoorFixtures.AREA_ID, 1);
    }

    long total(PageBean<Map<String, Object>> page) {
        return page.getTotal();
    }

    /** 某类推送事件建的收件箱任务的接收人员，或某人的任务号 */
    List<String> inbox(String column, String eventSpecId, String employeeId) {
        return jdbcTemplate.queryForList("select " + column + " from wm_work_task where EVENT_SPEC_ID = ? and WORK_EMPLOYEE_ROLE_ID like ? order by 1",
                String.class, eventSpecId, employeeId);
    }

    @Test
    void pushTasksIntoTheInboxAndCloseThem() throws ReflectiveOperationException {
        ViolationAlarmInfoBean info = IndoorFixtures.info("WOR_CROSSOVER", "E9002", 9001L);
        info.setAlarmWorkTaskId("ALARM-1");
        // The returned task is linked to the alarm task id set on the info, ALARM-1.
        WorkTask template = data(eventHandleCommand.handleEvent(IndoorFixtures.event("INDOOR_PUSH_ALARM_EVENT", info)));
        assertEquals("ALARM-1", template.getRelateWorkTaskId());
        assertEquals(Arrays.asList("E9001", "E9002", "E9003"), inbox("WORK_EMPLOYEE_ROLE_ID", "INDOOR_PUSH_ALARM_EVENT", "%"));
        // The violation push reaches only E9002, the employee named in the info.
        eventHandleCommand.handleEvent(IndoorFixtures.event("INDOOR_PUSH_VIOLATION_EVENT", info));
        assertEquals(Arrays.asList("E9002"), inbox("WORK_EMPLOYEE_ROLE_ID", "INDOOR_PUSH_VIOLATION_EVENT", "%"));
        CommonRequest<WorkEvent> ownAlarm = IndoorFixtures.event("INDOOR_ENTITY_ALARM_EVENT", WorkTaskIndoorAlarmTest.alarm("WOR_CROSSOVER", "WOR", "E9002", 9001L, "1"));
        // This alarm task is assigned to E9002 personally and is used to tell inbox items apart
        // from alarm work tasks.
        ownAlarm.getData().setWorkEmployeeRoleId("E9002");
        WorkTask alarmTask = data(eventHandleCommand.handleEvent(ownAlarm));

        assertEquals(1, total(data(workTaskPushQuery.queryPagePushAlarmInfo(new CommonRequest<>("E9001")))));
        assertEquals(1, total(data(workTaskPushQuery.queryPagePushViolationInfoByNotClose(new CommonRequest<>("E9002")))));
        // E9002's open count is 2: the alarm push and the violation push. Their own alarm task is
        // not included.
        assertEquals(2, (int) data(workTaskPushQuery.countViolationAlarmTaskByNotClose(new CommonRequest<>("E9002"))), "his own alarm task is not in the inbox");
        // Closing the alarm work task through the inbox call returns null; its status is confirmed
        // still INI at the end.
        assertNull(data(workTaskPushCommand.closePushViolationAlarmTaskById(new CommonRequest<>(alarmTask.getWorkTaskId()))));
        assertEquals(0, total(data(workTaskPushQuery.queryPagePushAlarmInfo(new CommonRequest<>("")))));

        String violationTaskId = inbox("WORK_TASK_ID", "INDOOR_PUSH_VIOLATION_EVENT", "E9002").get(0);
        // Showing a violation by id marks it as read. It drops out of the not-closed page but
        // stays in the full page.
        Map<String, Object> shown = data(workTaskPushQuery.queryPushViolationAlarmInfoById(new CommonRequest<>(violationTaskId)));
        assertTrue(String.valueOf(shown.get("charValueSet")).contains("E9002"));
        assertEquals(0, total(data(workTaskPushQuery.queryPagePushViolationInfoByNotClose(new CommonRequest<>("E9002")))), "shown means read");
        assertEquals(1, total(data(workTaskPushQuery.queryPagePushViolationInfo(new CommonRequest<>("E9002")))));

        // Closing all pushed alarms for E9001 closes exactly one task and leaves none open.
        assertEquals(1, data(workTaskPushCommand.closePushAlarmByEmployeeId(new CommonRequest<>("E9001"))).size());
        assertEquals(0, total(data(workTaskPushQuery.queryPagePushAlarmInfoByNotClose(new CommonRequest<>("E9001")))));
        // A single inbox task closed by id ends in status END.
        WorkTask closed = data(workTaskPushCommand.closePushViolationAlarmTaskById(new CommonRequest<>(inbox("WORK_TASK_ID", "INDOOR_PUSH_ALARM_EVENT", "E9003").get(0))));
        assertEquals("END", closed.getStatus());
        // After the violation was shown, closing violations for E9002 returns an empty list.
        assertTrue(data(workTaskPushCommand.closePushViolationByEmployeeId(new CommonRequest<>("E9002"))).isEmpty());
        assertEquals("INI", jdbcTemplate.queryForObject("select STATUS from wm_work_task_indoor_alarm where WORK_TASK_ID = ?", String.class, alarmTask.getWorkTaskId()));
    }
}
