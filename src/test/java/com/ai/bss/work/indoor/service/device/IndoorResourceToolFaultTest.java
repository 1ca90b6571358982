package com.ai.bss.work.indoor.service.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.service.api.device.IndoorResourceToolFaultCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 设备故障：记录故障发起报警，离线持续时按时长调整报警等级，修复后转历史并关闭报警
 */
@SpringBootTest
class IndoorResourceToolFaultTest {
    @Autowired
    IndoorResourceToolFaultCommand indoorResourceToolFaultCommand;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    ConfigurableApplicationContext context;

    @BeforeEach
    void reset() {
        IndoorFixtures.prepare(context, jdbcTemplate);
        // Binds E9001 to the tool, so the memo's 【userName】 resolves to that employee's name.
        jdbcTemplate.update("insert into wm_employee_terminal_rela (WORK_EMPLOYEE_ID, TERMINAL_ID, DATA_STATUS) values ('E9001', ?, '1')", IndoorFixtures.TOOL_ID);
        IndoorFixtures.alarmRule(jdbcTemplate, "TOOL_OFFLINE", "TOL", IndoorFixtures.TOOL_ID, 20);
        // Memo template for the offline alarms. Every 【...】 placeholder is replaced when the alarm
        // is raised.
        jdbcTemplate.update("update al_alarm_push_template set PUSH_CONTENT = '【alarmLevel】【toolName】离线【offlineDuration】，责任人【userName】'");
        // 责任人没有手机号、设备没有编码，报警内容仍按模板生成
        jdbcTemplate.update("update user_employee set MAIN_WIRELESS_CALL = null where ID = 'E9001'");
        jdbcTemplate.update("update wm_resource_tool set RESOURCE_TOOL_CODE = null where RESOURCE_TOOL_ID = 9101");
    }

    /**
     * Builds a fault request. alarmValue 1 shows up in the memo as "1min" for an offline fault and
     * as "1%" for low power.
     */
    static CommonRequest<Map<String, Object>> fault(Object toolId, String alarmType) {
        Map<String, Object> fault = new HashMap<>();
        fault.put("resourceToolId", toolId);
        fault.put("alarmTypeId", alarmType);
        fault.put("alarmValue", 1);
        return new CommonRequest<>(fault);
    }

    List<Map<String, Object>> alarms() {
        // Ordered by creation, then status, so after a re-level the closed alarm comes before its
        // replacement.
        return jdbcTemplate.queryForList("select WORK_TASK_ID, STATUS, ALARM_LEVEL_ID, ALARM_MEMO, ALARM_LOCATION from wm_work_task_indoor_alarm "
                + "where CORE_ENTITY_ID = ? order by CREATE_DATE, STATUS", IndoorFixtures.TOOL_ID);
    }

    String deviceStatus() {
        return jdbcTemplate.queryForObject("select DEVICE_STATUS from wm_resource_tool where RESOURCE_TOOL_ID = ?", String.class, IndoorFixtures.TOOL_ID);
    }

    /**
     * Counts the tool's violations in the given table, either the current table or its history.
     */
    int violations(String table) {
        return jdbcTemplate.queryForObject("select count(1) from " + table + " where ENTITY_TYPE = 'TOL' and ENTITY_ID = ?", Integer.class, IndoorFixtures.TOOL_ID);
    }

    /** 第二台设备 9102，不在楼层上 */
    void secondTool() {
        // Created without a map area and without any alarm rule of its own.
        jdbcTemplate.update("insert into wm_resource_tool (RESOURCE_TOOL_ID, RESOURCE_TOOL_CODE, RESOURCE_TOOL_NAME, RESOURCE_TOOL_TYPE, CREATE_DATE, DATA_STATUS) "
                + "values (9102, 'T-9102', '二号叉车', 'TT9001', now(), '1')");
    }

    @Test
    void faultOngoingFaultAndRepair() throws Exception {
        indoorResourceToolFaultCommand.recordResourceToolFault(fault(IndoorFixtures.TOOL_ID, "TOOL_OFFLINE"));
        // A faulty tool has device status "0". Repair sets it back to "1".
        assertEquals("0", deviceStatus());
        assertEquals(1, violations("al_violation_record"));
        List<Map<String, Object>> raised = alarms();
        assertEquals(1, raised.size());
        // One minute offline resolves to level 2.
        assertEquals("2", raised.get(0).get("ALARM_LEVEL_ID"));
        assertEquals("二级一号叉车离线1min，责任人张三", raised.get(0).get("ALARM_MEMO"));
        assertEquals("一号楼一层", raised.get(0).get("ALARM_LOCATION"));

        // With no time elapsed, the level is unchanged and no alarm is added.
        indoorResourceToolFaultCommand.updateResourceToolViolationByAlarmType(new CommonRequest<>("TOOL_OFFLINE"));
        assertEquals(1, alarms().size(), "the level has not changed yet");
        // Backdating the violation by 30 minutes makes the next tick see a 30-minute outage. The
        // tick then closes the level-2 alarm and raises a level-1 alarm carrying the new duration.
        jdbcTemplate.update("update al_violation_record set CREATE_DATE = date_sub(now(), interval 30 minute)");
        indoorResourceToolFaultCommand.updateResourceToolViolationByAlarmType(new CommonRequest<>("TOOL_OFFLINE"));
        List<Map<String, Object>> relevelled = alarms();
        assertEquals(2, relevelled.size());
        assertEquals("CLO", relevelled.get(0).get("STATUS"));
        assertEquals("INI", relevelled.get(1).get("STATUS"));
        assertEquals("1", relevelled.get(1).get("ALARM_LEVEL_ID"));
        assertTrue(relevelled.get(1).get("ALARM_MEMO").toString().startsWith("一级一号叉车离线30min"));

        // Repair moves the violation to the history table, restores the device status and closes
        // every alarm of the tool.
        indoorResourceToolFaultCommand.removeResourceToolFault(new CommonRequest<>(IndoorFixtures.TOOL_ID));
        assertEquals("1", deviceStatus());
        assertEquals(0, violations("al_violation_record"));
        assertEquals(1, violations("al_violation_record_his"));
        assertTrue(alarms().stream().allMatch(a -> "CLO".equals(a.get("STATUS"))));
    }

    @Test
    void aToolWithoutARuleDoesNotStopTheOfflineTick() throws Exception {
        // 9102 faults after 9101 and has no rule. The tick must still re-level 9101 rather than
        // stop at 9102.
        secondTool();
        indoorResourceToolFaultCommand.recordResourceToolFault(fault(IndoorFixtures.TOOL_ID, "TOOL_OFFLINE"));
        jdbcTemplate.update("update al_violation_record set CREATE_DATE = date_sub(now(), interval 90 minute)");
        indoorResourceToolFaultCommand.recordResourceToolFault(fault("9102", "TOOL_OFFLINE"));
        indoorResourceToolFaultCommand.updateResourceToolViolationByAlarmType(new CommonRequest<>("TOOL_OFFLINE"));
        assertEquals(2, alarms().size(), "re-levelled past the newer offline tool without a rule");
        assertEquals("1", alarms().get(1).get("ALARM_LEVEL_ID"));
    }

    @Test
    void aToolNoLongerFoundDoesNotStopTheOfflineTick() throws Exception {
        // 9102 has a rule and faults first, then is soft-deleted. The tick must skip it and still
        // re-level 9101.
        secondTool();
        IndoorFixtures.alarmRule(jdbcTemplate, "TOOL_OFFLINE", "TOL", "9102", 20);
        indoorResourceToolFaultCommand.recordResourceToolFault(fault("9102", "TOOL_OFFLINE"));
        indoorResourceToolFaultCommand.recordResourceToolFault(fault(IndoorFixtures.TOOL_ID, "TOOL_OFFLINE"));
        jdbcTemplate.update("update al_violation_record set CREATE_DATE = date_sub(now(), interval 90 minute)");
        jdbcTemplate.update("update wm_resource_tool set DATA_STATUS = '0' where RESOURCE_TOOL_ID = 9102");
        indoorResourceToolFaultCommand.updateResourceToolViolationByAlarmType(new CommonRequest<>("TOOL_OFFLINE"));
        assertEquals(2, alarms().size(), "re-levelled past the offline tool no longer found");
        assertEquals("1", alarms().get(1).get("ALARM_LEVEL_ID"));
    }

    @Test
    void lowPowerWithoutARuleRecordsTheViolationOnly() throws Exception {
        // Without a TOOL_LOWPOWER rule, the fault is still recorded but no alarm is raised.
        indoorResourceToolFaultCommand.recordResourceToolFault(fault(IndoorFixtures.TOOL_ID, "TOOL_LOWPOWER"));
        assertEquals(1, violations("al_violation_record"));
        assertTrue(alarms().isEmpty());
    }

    @Test
    void lowPowerAlarmFollowsThePushTemplate() throws Exception {
        IndoorFixtures.alarmRule(jdbcTemplate, "TOOL_LOWPOWER", "TOL", IndoorFixtures.TOOL_ID, 20);
        // 【battleLevel】 is filled from alarmValue.
        jdbcTemplate.update("update al_alarm_push_template set PUSH_CONTENT = '【alarmLevel】【toolName】电量【battleLevel】，责任人【userName】' "
                + "where ALARM_TYPE_ID = 'TOOL_LOWPOWER'");
        indoorResourceToolFaultCommand.recordResourceToolFault(fault(IndoorFixtures.TOOL_ID, "TOOL_LOWPOWER"));
        assertEquals("二级一号叉车电量1%，责任人张三", alarms().get(0).get("ALARM_MEMO"));
    }

    @Test
    void faultsOfUnknownToolsAreRefused() {
        // A missing tool id and an id that matches no tool are both refused on record. Repair of
        // an unknown id is refused as well.
        ComponentBusinessException noTool = assertThrows(ComponentBusinessException.class,
                () -> indoorResourceToolFaultCommand.recordResourceToolFault(fault(null, "TOOL_OFFLINE")));
        assertEquals(IndoorResponseCode.ResourceToolAlarmTypeMustAvailable.getCode(), noTool.getResponse().getCode());
        ComponentBusinessException unknown = assertThrows(ComponentBusinessException.class,
                () -> indoorResourceToolFaultCommand.recordResourceToolFault(fault("404", "TOOL_OFFLINE")));
        assertEquals(IndoorResponseCode.ResourceToolNotFound.getCode(), unknown.getResponse().getCode());
        ComponentBusinessException repair = assertThrows(ComponentBusinessException.class,
                () -> indoorResourceToolFaultCommand.removeResourceToolFault(new CommonRequest<>("404")));
        assertEquals(IndoorResponseCode.ResourceToolNotFound.getCode(), repair.getResponse().getCode());
    }
}
