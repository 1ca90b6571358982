/*
 * Runs indoor alarm work tasks through the event handler. An INDOOR_ENTITY_ALARM_EVENT creates a
 * WorkTaskIndoorAlarm linked to a work event, and the created task shows up in
 * RecordingPushHandles.PUSHED. The tests then move tasks through status codes, auto-close them by
 * violation info, by entity type or by an explicit list, and query and count them with filters.
 * PUSHED is a static list shared across tests, so reset() clears it after preparing fixtures.
 */
package com.ai.bss.work.indoor.service.alarm;

import static com.ai.bss.work.indoor.IndoorFixtures.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.repository.WorkTaskIndoorAlarmRepository;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskIndoorAlarmCommand;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskIndoorAlarmQuery;
import com.ai.testsupport.RecordingPushHandles;
import com.ai.bss.work.repository.task.WorkEventRepository;
import com.ai.bss.work.service.api.EventHandleCommand;
import com.ai.bss.work.task.model.common.WorkTask;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
@Import(RecordingPushHandles.class)
class WorkTaskIndoorAlarmTest {
    @Autowired
    EventHandleCommand eventHandleCommand;
    @Autowired
    WorkTaskIndoorAlarmCommand workTaskIndoorAlarmCommand;
    @Autowired
    WorkTaskIndoorAlarmQuery workTaskIndoorAlarmQuery;
    @Autowired
    WorkTaskIndoorAlarmRepository workTaskIndoorAlarmRepository;
    @Autowired
    WorkEventRepository workEventRepository;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    ConfigurableApplicationContext context;

    @BeforeEach
    void reset() {
        IndoorFixtures.prepare(context, jdbcTemplate);
        RecordingPushHandles.PUSHED.clear();
    }

    /**
     * Public and static because WorkTaskPushTest builds its own alarm events with it. Quantity is
     * fixed at 3 and location at 一号楼一层. A null mapAreaId is used for the tool alarm that sits
     * outside any map area.
     */
    public static ViolationAlarmInfoBean alarm(String alarmType, String entityType, String entityId, Long mapAreaId, String level) {
        ViolationAlarmInfoBean info = IndoorFixtures.info(alarmType, entityId, mapAreaId);
        info.setEntityType(entityType);
        info.setAlarmLevelId(level);
        info.setAlarmLocation("一号楼一层");
        info.setQuantity(3);
        return info;
    }

    /**
     * Sends the alarm event and reloads the created task by the returned work task id. It returns
     * null if the repository has no such task.
     */
    WorkTaskIndoorAlarm raise(ViolationAlarmInfoBean info) throws ReflectiveOperationException {
        WorkTask task = data(eventHandleCommand.handleEvent(IndoorFixtures.event("INDOOR_ENTITY_ALARM_EVENT", info)));
        return workTaskIndoorAlarmRepository.findById(task.getWorkTaskId()).orElse(null);
    }

    @Test
    void raiseAnAlarmTask() throws ReflectiveOperationException {
        WorkTaskIndoorAlarm alarm = raise(alarm("WOR_CROSSOVER", "WOR", "E9001", 9001L, "1"));
        // A new alarm task starts in status "INI". The int quantity 3 is read back as the string
        // "3", and the memo is filled even though alarm() never sets one.
        assertEquals("INI", alarm.getStatus());
        assertEquals("1", alarm.getAlarmLevelId());
        assertEquals("E9001", alarm.getCoreEntityId());
        assertEquals("一号楼一层", alarm.getAlarmLocation());
        assertEquals("进入禁区", alarm.getAlarmMemo());
        assertEquals("3", alarm.getQuantity());
        assertTrue(workEventRepository.findById(alarm.getEventId()).isPresent());
        // The first recorded push is the task just raised, matched by work task id.
        WorkTaskIndoorAlarm pushed = (WorkTaskIndoorAlarm) RecordingPushHandles.PUSHED.get(0);
        assertEquals(alarm.getWorkTaskId(), pushed.getWorkTaskId());

        // A null event payload is rejected with a thrown ComponentBusinessException carrying
        // AlarmTypeNotFound, not with an error response.
        ComponentBusinessException e = assertThrows(ComponentBusinessException.class,
                () -> eventHandleCommand.handleEvent(IndoorFixtures.event("INDOOR_ENTITY_ALARM_EVENT", null)));
        assertEquals(IndoorResponseCode.AlarmTypeNotFound.getCode(), e.getResponse().getCode());
    }

    String status(WorkTaskIndoorAlarm alarm) {
        return workTaskIndoorAlarmRepository.findById(alarm.getWorkTaskId()).get().getStatus();
    }

    @Test
    void alarmTaskLifeCycle() throws ReflectiveOperationException {
        WorkTaskIndoorAlarm alarm = raise(alarm("WOR_CROSSOVER", "WOR", "E9001", 9001L, "1"));
        CommonRequest<String> id = new CommonRequest<>(alarm.getWorkTaskId());
        // Status chain as asserted: confirm gives RUN, false-alarm gives FAL, close gives END.
        // Closing also marks the originating event SUC, and delete only sets dataStatus to "0".
        assertEquals("RUN", data(workTaskIndoorAlarmCommand.confirmAlarmTask(id)).getStatus());
        assertEquals("FAL", data(workTaskIndoorAlarmCommand.falseAlarmTask(id)).getStatus());
        assertEquals("END", data(workTaskIndoorAlarmCommand.closeAlarmTask(id)).getStatus());
        assertEquals("SUC", workEventRepository.findById(alarm.getEventId()).get().getProcessStatus());
        assertEquals("0", data(workTaskIndoorAlarmCommand.deleteAlarmTask(id)).getDataStatus());
        // An unknown task id throws AlarmTaskNotFound.
        ComponentBusinessException e = assertThrows(ComponentBusinessException.class,
                () -> workTaskIndoorAlarmCommand.confirmAlarmTask(new CommonRequest<>("none")));
        assertEquals(IndoorResponseCode.AlarmTaskNotFound.getCode(), e.getResponse().getCode());

        WorkTaskIndoorAlarm byInfo = raise(alarm("WOR_CROSSOVER", "WOR", "E9002", 9001L, "1"));
        WorkTaskIndoorAlarm otherWorker = raise(alarm("WOR_CROSSOVER", "WOR", "E9003", 9001L, "1"));
        WorkTaskIndoorAlarm tool = raise(alarm("TOOL_OFFLINE", "TOL", IndoorFixtures.TOOL_ID, null, "2"));
        // Cleared so the push count below reflects only the auto-close call.
        RecordingPushHandles.PUSHED.clear();
        // Closing by violation info matches only E9002's WOR_CROSSOVER task in area 9001. That
        // task moves to CLO, E9003's task stays INI, and exactly one push is recorded.
        List<WorkTaskIndoorAlarm> closed = data(workTaskIndoorAlarmCommand.autoCloseAlarmTaskByViolationInfo(
                new CommonRequest<>(alarm("WOR_CROSSOVER", "WOR", "E9002", 9001L, "1"))));
        assertEquals(1, closed.size());
        assertEquals("CLO", status(byInfo));
        assertEquals("INI", status(otherWorker));
        assertEquals(1, RecordingPushHandles.PUSHED.size());
        // Closing by entity type also reaches E9003's WOR task in the area. The tool alarm, raised
        // with no map area, stays INI.
        workTaskIndoorAlarmCommand.autoCloseAlarmTaskByEntityType(new CommonRequest<>(alarm("WOR_CROSSOVER", "WOR", "E9002", 9001L, "1")));
        assertEquals("CLO", status(otherWorker));
        assertEquals("INI", status(tool), "a tool alarm outside any map area is not closed by the area's entity type");
        // Closing by an explicit task list closes the tool alarm and marks its event SUC.
        workTaskIndoorAlarmCommand.autoCloseAlarmTaskByAlarmList(new CommonRequest<>(Collections.singletonList(tool)));
        assertEquals("CLO", status(tool));
        assertEquals("SUC", workEventRepository.findById(tool.getEventId()).get().getProcessStatus());
    }

    static Map<String, Object> conditions(String key, Object value) {
        Map<String, Object> conditions = new HashMap<>();
        conditions.put(key, value);
        return conditions;
    }

    /**
     * Requests page 1 of size 10 and returns only the total, so filters are checked by count.
     */
    long total(Map<String, Object> conditions) {
        CommonRequest<Map<String, Object>> request = new CommonRequest<>(conditions);
        request.setPageNumber(1);
        request.setPageSize(10);
        PageBean<Map<String, Object>> page = data(workTaskIndoorAlarmQuery.queryWorkTaskIndoorAlarmByConditions(request));
        return page.getTotal();
    }

    /**
     * Takes the first row whose key column, turned into a string, equals value; get() throws if no
     * row matches. A null num counts as 0. Example: the status grouping has a RUN row with num 1.
     */
    static int num(List<Map<String, Object>> rows, String key, String value) {
        Map<String, Object> row = rows.stream().filter(r -> value.equals(String.valueOf(r.get(key)))).findFirst().get();
        return row.get("num") == null ? 0 : ((Number) row.get("num")).intValue();
    }

    @Test
    void queryAndCountAlarmTasks() throws ReflectiveOperationException {
        // Three tasks are set up: the crossover alarm confirmed to RUN, the overnum alarm left
        // INI, and the tool alarm closed to END.
        WorkTaskIndoorAlarm area = raise(alarm("WOR_CROSSOVER", "WOR", "E9001", 9001L, "1"));
        raise(alarm("WOR_OVERNUM", "WOR", "E9002", 9001L, "2"));
        WorkTaskIndoorAlarm tool = raise(alarm("TOOL_OFFLINE", "TOL", IndoorFixtures.TOOL_ID, null, "2"));
        workTaskIndoorAlarmCommand.confirmAlarmTask(new CommonRequest<>(area.getWorkTaskId()));
        workTaskIndoorAlarmCommand.closeAlarmTask(new CommonRequest<>(tool.getWorkTaskId()));

        assertEquals(3, total(new HashMap<>()));
        assertEquals(1, total(conditions("alarmTypeCode", "WOR_OVERNUM")));
        // Level "2" covers the overnum and tool alarms, and entity type WOR covers the two worker
        // alarms.
        assertEquals(2, total(conditions("alarmLevelCode", "2")));
        assertEquals(2, total(conditions("entityType", "WOR")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A begin time one minute ago keeps all three tasks, and an end time one minute ago keeps
        // none.
        assertEquals(3, total(conditions("beginTime", format.format(new Date(System.currentTimeMillis() - 60000)))));
        assertEquals(0, total(conditions("endTime", format.format(new Date(System.currentTimeMillis() - 60000)))));

        Map<String, Object> one = data(workTaskIndoorAlarmQuery.queryWorkTaskIndoorAlarmByWorkTaskId(new CommonRequest<>(area.getWorkTaskId())));
        assertEquals("配电间", one.get("mapAreaName"));
        Map<String, Object> toolRow = data(workTaskIndoorAlarmQuery.queryWorkTaskIndoorAlarmByWorkTaskId(new CommonRequest<>(tool.getWorkTaskId())));
        assertEquals("一号叉车", toolRow.get("resourceToolName"));

        // Grouped counts: one RUN, two of level 2, one TOOL_OFFLINE, two WOR, three in total.
        assertEquals(1, num(data(workTaskIndoorAlarmQuery.countWorkTaskIndoorAlarmByStatus(new CommonRequest<>(new HashMap<>()))), "STATUS", "RUN"));
        assertEquals(2, num(data(workTaskIndoorAlarmQuery.countWorkTaskIndoorAlarmByLevel(new CommonRequest<>(new HashMap<>()))), "ALARM_LEVEL_CODE", "2"));
        assertEquals(1, num(data(workTaskIndoorAlarmQuery.countWorkTaskIndoorAlarmByType(new CommonRequest<>(new HashMap<>()))), "alarmTypeCode", "TOOL_OFFLINE"));
        assertEquals(2, num(data(workTaskIndoorAlarmQuery.countWorkTaskIndoorAlarmByEntityType(new CommonRequest<>(new HashMap<>()))), "entityType", "WOR"));
        assertEquals(3, (int) data(workTaskIndoorAlarmQuery.countWorkTaskIndoorAlarmByAll(new CommonRequest<>(new HashMap<>()))));

        // Only the END tool task is excluded from "not closed," so RUN and INI both still count.
        // That leaves 2 open, none for TOL or TOOL_OFFLINE, and one each for level 1 and
        // WOR_OVERNUM.
        assertEquals(2, (int) data(workTaskIndoorAlarmQuery.countWorkTaskIndoorAlarmByNotClose()));
        assertEquals(0, num(data(workTaskIndoorAlarmQuery.countNotCloseWorkTaskIndoorAlarmByEntityType()), "entityType", "TOL"));
        assertEquals(0, num(data(workTaskIndoorAlarmQuery.countNotCloseWorkTaskIndoorAlarmByAlarmType()), "alarmTypeCode", "TOOL_OFFLINE"));
        assertEquals(1, num(data(workTaskIndoorAlarmQuery.countNotCloseWorkTaskIndoorAlarmByAlarmTypeLevel()), "ALARM_LEVEL_CODE", "1"));
        assertEquals(1, num(data(workTaskIndoorAlarmQuery.countNotCloseWorkTaskIndoorAlarmByEntityTypeForEntityId()), "alarmTypeCode", "WOR_OVERNUM"));
        // The open-task lookup by alarm info matches E9001's crossover task, which is still open
        // in RUN.
        List<WorkTaskIndoorAlarm> notClosed = data(workTaskIndoorAlarmQuery.queryWorkTaskIndoorAlarmListByNotClose(
                new CommonRequest<>(alarm("WOR_CROSSOVER", "WOR", "E9001", 9001L, "1"))));
        assertEquals(area.getWorkTaskId(), notClosed.get(0).getWorkTaskId());
        // Both an empty id and an unknown id return null data.
        assertNull(data(workTaskIndoorAlarmQuery.queryWorkTaskIndoorAlarmByWorkTaskId(new CommonRequest<>(""))));
        assertSame(null, data(workTaskIndoorAlarmQuery.queryWorkTaskIndoorAlarmByWorkTaskId(new CommonRequest<>("none"))));
    }
}
