/*
 * Tests per-entity alarm rules from setup to use. Before each test, templates() prepares fixtures
 * and creates a WOR_OVERNUM rule template and a push template. configure() binds both templates to
 * one entity, and ruleRow() reads the single matching row from the paged rule listing. The tests
 * then list rules by belong type, disable, activate and delete them, and use an active rule to
 * resolve an alarm's level, push content and recipients. The template ids live in instance fields,
 * so configure() only works after templates() has run for the current test.
 */
package com.ai.bss.work.indoor.service.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.alarm.AlarmPushTemplate;
import com.ai.bss.work.indoor.model.alarm.AlarmRuleTemplate;
import com.ai.bss.work.indoor.model.alarm.AlarmRuleTemplateItem;
import com.ai.bss.work.indoor.model.alarm.EntityAlarmPushCfg;
import com.ai.bss.work.indoor.model.alarm.EntityAlarmRule;
import com.ai.bss.work.indoor.model.alarm.EntityAlarmRuleCfg;
import com.ai.bss.work.indoor.service.api.alarm.AlarmPushTemplateCommand;
import com.ai.bss.work.indoor.service.api.alarm.AlarmRuleTemplateCommand;
import com.ai.bss.work.indoor.service.api.alarm.EntityAlarmPushQuery;
import com.ai.bss.work.indoor.service.api.alarm.EntityAlarmRuleCommand;
import com.ai.bss.work.indoor.service.api.alarm.EntityAlarmRuleQuery;

import java.util.Arrays;
import java.util.Collections;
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
 * 实体告警规则的配置、查询，以及据此解析报警等级、推送内容和推送人员
 */
@SpringBootTest
class EntityAlarmRuleTest {
    @Autowired
    EntityAlarmRuleCommand entityAlarmRuleCommand;
    @Autowired
    EntityAlarmRuleQuery entityAlarmRuleQuery;
    @Autowired
    EntityAlarmPushQuery entityAlarmPushQuery;
    @Autowired
    AlarmRuleTemplateCommand alarmRuleTemplateCommand;
    @Autowired
    AlarmPushTemplateCommand alarmPushTemplateCommand;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    ConfigurableApplicationContext context;

    /**
     * Set again by templates() before every test and read by configure() to link an entity to the
     * templates.
     */
    Long ruleTemplateId;
    Long pushTemplateId;

    @BeforeEach
    void templates() {
        // Fixtures go first so the templates below are created against the prepared tables.
        IndoorFixtures.prepare(context, jdbcTemplate);
        AlarmRuleTemplate ruleTemplate = new AlarmRuleTemplate();
        ruleTemplate.setAlarmTypeId("WOR_OVERNUM");
        ruleTemplate.setRuleName("超员");
        // Two items with the same bound of 10. resolveLevelContentAndRecipients shows quantity 11
        // resolving to level name 一级 and quantity 10 to level id "2".
        ruleTemplate.setItemList(Arrays.asList(AlarmRuleTemplateTest.item(">", "10", "1"), AlarmRuleTemplateTest.item("≤", "10", "2")));
        ruleTemplateId = IndoorFixtures.data(alarmRuleTemplateCommand.createAlarmRuleTemplate(new CommonRequest<>(ruleTemplate))).getRuleTemplateId();
        // Push targets keyed by kind: two employees listed directly, plus organization 9001. The
        // recipient checks later show E9002 reaching the list only through that organization.
        Map<String, List<String>> targets = new HashMap<>();
        targets.put("WOR", Arrays.asList("E9001", "E9003"));
        targets.put("ORG", Collections.singletonList("9001"));
        AlarmPushTemplate pushTemplate = AlarmPushTemplateTest.template("超员推送", targets);
        pushTemplate.setAlarmTypeId("WOR_OVERNUM");
        pushTemplateId = IndoorFixtures.data(alarmPushTemplateCommand.createAlarmPushTemplate(new CommonRequest<>(pushTemplate))).getPushTemplateId();
    }

    /**
     * Saves a rule for one entity through updateEntityAlarmRule, with a single rule cfg and a
     * single push cfg pointing at this test's templates. It then reads the active rule id straight
     * from the table. The location string is stored with the entity but is not checked here.
     */
    Long configure(String entityType, String entityId) {
        EntityAlarmRuleCfg ruleCfg = new EntityAlarmRuleCfg();
        ruleCfg.setRuleTemplateId(ruleTemplateId);
        ruleCfg.setAlarmTypeId("WOR_OVERNUM");
        EntityAlarmPushCfg pushCfg = new EntityAlarmPushCfg();
        pushCfg.setPushTemplateId(pushTemplateId);
        pushCfg.setAlarmTypeId("WOR_OVERNUM");
        EntityAlarmRule rule = new EntityAlarmRule();
        rule.setEntityType(entityType);
        Map<String, String> entity = new HashMap<>();
        entity.put("entityId", entityId);
        entity.put("location", "一号楼一层");
        rule.setEntityMapList(Collections.singletonList(entity));
        rule.setRuleCfgList(Collections.singletonList(ruleCfg));
        rule.setPushCfgList(Collections.singletonList(pushCfg));
        assertTrue(entityAlarmRuleCommand.updateEntityAlarmRule(new CommonRequest<>(rule)).isSuccess());
        // queryForObject needs exactly one active row for this type and id. A second update for
        // the same entity must therefore reuse the rule rather than add one, which the first test
        // asserts.
        return jdbcTemplate.queryForObject("select RULE_ID from al_entity_alarm_rule where ENTITY_TYPE=? and ENTITY_ID=? and DATA_STATUS='1'",
                Long.class, entityType, entityId);
    }

    /**
     * Searches rules by belong type, alarm entity type and entity id on page 1 of size 10. It
     * asserts the total is exactly 1, so the get(0) on the returned row cannot run on an empty
     * page.
     */
    Map<String, Object> ruleRow(String belongType, String alarmEntityType, String entityId) {
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("belongType", belongType);
        conditions.put("alarmEntityType", alarmEntityType);
        conditions.put("entityId", entityId);
        CommonRequest<Map<String, Object>> request = new CommonRequest<>(conditions);
        request.setPageNumber(1);
        request.setPageSize(10);
        PageBean<Map<String, Object>> page = entityAlarmRuleQuery.queryAlarmRuleByConditions(request).getData();
        assertEquals(1, page.getTotal());
        return page.getData().get(0);
    }

    @Test
    void configureQueryDisableAndDeleteRules() {
        Long areaRuleId = configure("WOR", IndoorFixtures.AREA_ID);
        Long toolRuleId = configure("TOL", IndoorFixtures.TOOL_ID);
        // A repeated update for the same entity returns the same RULE_ID.
        assertEquals(areaRuleId, configure("WOR", IndoorFixtures.AREA_ID), "a second update keeps the rule");

        // The same configured rules are read through three belong types. TOL rows carry the tool
        // name, ARE rows the floor name, and MAP rows the map area name for the same area id.
        assertEquals("一号叉车", ruleRow("TOL", "TOL", IndoorFixtures.TOOL_ID).get("resourceToolName"));
        Map<String, Object> indoor = ruleRow("ARE", "WOR", IndoorFixtures.AREA_ID);
        assertEquals("一层", indoor.get("floorName"));
        assertEquals(areaRuleId, ((Number) indoor.get("ruleId")).longValue());
        assertEquals("配电间", ruleRow("MAP", "WOR", IndoorFixtures.AREA_ID).get("mapAreaName"));

        List<Map<String, Object>> ruleCfg = entityAlarmRuleQuery.queryAlarmRuleCfgByRuleId(new CommonRequest<>(areaRuleId)).getData();
        assertEquals("超员", ruleCfg.get(0).get("ruleName"));
        List<Map<String, Object>> pushCfg = entityAlarmPushQuery.queryAlarmPushCfgByRuleId(new CommonRequest<>(toolRuleId)).getData();
        assertEquals("超员推送", pushCfg.get(0).get("pushTemplateName"));

        // Status is a string flag: "0" after disabling and "1" after activating, as read back
        // through the listing.
        entityAlarmRuleCommand.disabledEntityAlarmRule(new CommonRequest<>(areaRuleId));
        assertEquals("0", ruleRow("ARE", "WOR", IndoorFixtures.AREA_ID).get("status"));
        entityAlarmRuleCommand.activateEntityAlarmRule(new CommonRequest<>(areaRuleId));
        assertEquals("1", ruleRow("ARE", "WOR", IndoorFixtures.AREA_ID).get("status"));

        // Both rules are deleted in one call. The ARE listing still returns one row for the area,
        // but its ruleId is null, and the deleted rule has no configs left.
        entityAlarmRuleCommand.deleteEntityAlarmRule(new CommonRequest<>(Arrays.asList(areaRuleId, toolRuleId)));
        assertEquals(null, ruleRow("ARE", "WOR", IndoorFixtures.AREA_ID).get("ruleId"));
        assertTrue(IndoorFixtures.data(entityAlarmRuleQuery.queryAlarmRuleCfgByRuleId(new CommonRequest<>(areaRuleId))).isEmpty());
        // Failures here come back as response codes, not exceptions. Disabling a deleted rule
        // gives AlarmRuleMustAvaliable, and updating a rule with no entities gives
        // AlarmRuleEntityMustAvailable.
        assertEquals(IndoorResponseCode.AlarmRuleMustAvaliable.getCode(),
                entityAlarmRuleCommand.disabledEntityAlarmRule(new CommonRequest<>(areaRuleId)).getCode());
        assertEquals(IndoorResponseCode.AlarmRuleEntityMustAvailable.getCode(),
                entityAlarmRuleCommand.updateEntityAlarmRule(new CommonRequest<>(new EntityAlarmRule())).getCode());
    }

    /**
     * A TOL rule on the same entity id must not appear in the ARE/WOR listing; ruleRow's
     * total-of-1 check enforces this.
     */
    @Test
    void areaRulesListOnlyRulesOfTheAreaEntityType() {
        Long areaRuleId = configure("WOR", IndoorFixtures.AREA_ID);
        configure("TOL", IndoorFixtures.AREA_ID);
        assertEquals(areaRuleId, ((Number) ruleRow("ARE", "WOR", IndoorFixtures.AREA_ID).get("ruleId")).longValue());
    }

    /**
     * Builds a WOR_OVERNUM alarm for the area with the given quantity and returns the resolved
     * level map. After the rule is disabled, this map is empty.
     */
    Map<String, String> level(int quantity) {
        Map<String, Object> alarm = new HashMap<>();
        alarm.put("alarmEntityType", "WOR");
        alarm.put("alarmEntityId", IndoorFixtures.AREA_ID);
        alarm.put("alarmTypeCode", "WOR_OVERNUM");
        alarm.put("alarmQuantity", quantity);
        return entityAlarmRuleQuery.queryAlarmLevelIdByAlarmInfo(new CommonRequest<>(alarm)).getData();
    }

    /** 推送人员，排序后 */
    List<String> workers(Map<String, Object> alarm) {
        // Sorted in place so the comparisons do not depend on the order the query returns
        // recipients.
        List<String> workers = entityAlarmPushQuery.queryWorkerTargetByConditions(new CommonRequest<>(alarm)).getData();
        Collections.sort(workers);
        return workers;
    }

    @Test
    void resolveLevelContentAndRecipients() {
        Long ruleId = configure("WOR", IndoorFixtures.AREA_ID);
        // 11 matches the ">" 10 item and gives level name 一级; 10 matches the "≤" 10 item and gives
        // level id "2".
        assertEquals("一级", level(11).get("alarmLevelName"));
        assertEquals("2", level(10).get("alarmLevelId"));

        Map<String, Object> alarm = new HashMap<>();
        alarm.put("alarmTypeCode", "WOR_OVERNUM");
        alarm.put("alarmEntityType", "WOR");
        alarm.put("alarmEntityId", IndoorFixtures.AREA_ID);
        // The push content is returned with its 【alarmLevel】 text as stored; nothing in this call
        // fills it in.
        assertEquals("【alarmLevel】有人越界",
                IndoorFixtures.data(entityAlarmPushQuery.queryPushContentAndMethodByConditions(new CommonRequest<>(alarm))).get("pushContent"));
        // E9001 and E9003 come from the direct employee targets, and E9002 from organization 9001.
        assertEquals(Arrays.asList("E9001", "E9002", "E9003"), workers(alarm));
        jdbcTemplate.update("update user_employee set DATA_STATUS = '0' where ID = 'E9002'");
        assertEquals(Arrays.asList("E9001", "E9003"), workers(alarm), "a deleted employee of the organization gets no push");
        // E9002 is restored before the organization is deleted, so the last check tests only the
        // deleted-organization case.
        jdbcTemplate.update("update user_employee set DATA_STATUS = '1' where ID = 'E9002'");
        jdbcTemplate.update("update user_organize set DATA_STATUS = '0' where ID = 9001");
        assertEquals(Arrays.asList("E9001", "E9003"), workers(alarm), "members of a deleted organization get no push");

        // Disabling the rule clears both results: the level map and the recipient list come back
        // empty.
        entityAlarmRuleCommand.disabledEntityAlarmRule(new CommonRequest<>(ruleId));
        assertTrue(level(11).isEmpty());
        assertTrue(IndoorFixtures.data(entityAlarmPushQuery.queryWorkerTargetByConditions(new CommonRequest<>(alarm))).isEmpty());
    }
}
