/*
 * Covers alarm rule templates through creation, item and template queries, modification, paged
 * search and deletion. Items reference alarm levels, so the three fixture levels are inserted
 * first to resolve level names. Deletion is refused with a response code while an entity rule
 * config still points at the template, and succeeds once that entity rule is deleted.
 */
package com.ai.bss.work.indoor.service.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.alarm.AlarmRuleTemplate;
import com.ai.bss.work.indoor.model.alarm.AlarmRuleTemplateItem;
import com.ai.bss.work.indoor.model.alarm.EntityAlarmRuleCfg;
import com.ai.bss.work.indoor.repository.EntityAlarmRuleCfgRepository;
import com.ai.bss.work.indoor.service.api.alarm.AlarmRuleTemplateCommand;
import com.ai.bss.work.indoor.service.api.alarm.AlarmRuleTemplateQuery;
import com.ai.bss.work.indoor.service.api.alarm.EntityAlarmRuleCommand;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class AlarmRuleTemplateTest {
    @Autowired
    AlarmRuleTemplateCommand alarmRuleTemplateCommand;
    @Autowired
    AlarmRuleTemplateQuery alarmRuleTemplateQuery;
    @Autowired
    EntityAlarmRuleCommand entityAlarmRuleCommand;
    @Autowired
    EntityAlarmRuleCfgRepository entityAlarmRuleCfgRepository;
    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void reset() {
        IndoorFixtures.reset(jdbcTemplate);
    }

    /**
     * Builds one template item from a comparison operator, a threshold value and an alarm level
     * id.
     */
    static AlarmRuleTemplateItem item(String expression, String value, String level) {
        AlarmRuleTemplateItem item = new AlarmRuleTemplateItem();
        item.setExpression(expression);
        item.setValue(value);
        item.setAlarmLevelId(level);
        return item;
    }

    @Test
    void createModifyQueryAndDeleteRuleTemplate() {
        IndoorFixtures.alarmLevels(jdbcTemplate);
        AlarmRuleTemplate template = new AlarmRuleTemplate();
        template.setAlarmTypeId("WOR_OVERNUM");
        template.setRuleName("超员规则");
        // Three items are sent but only two come back: the item with an empty value is not kept,
        // and the other two keep their order.
        template.setItemList(Arrays.asList(item(">", "10", "1"), item("≤", "10", "2"), item(">", "", "3")));
        Long id = IndoorFixtures.data(alarmRuleTemplateCommand.createAlarmRuleTemplate(new CommonRequest<>(template))).getRuleTemplateId();

        List<Map<String, Object>> items = alarmRuleTemplateQuery.queryAlarmRuleItemByTemplateId(new CommonRequest<>(id.toString())).getData();
        assertEquals(2, items.size());
        assertEquals("一级", items.get(0).get("alarmLevelName"));
        assertEquals("≤", items.get(1).get("expression"));

        Map<String, Object> byId = alarmRuleTemplateQuery.queryAlarmRuleTemplateByTemplateId(new CommonRequest<>(id.toString())).getData();
        assertEquals("超员规则", byId.get("ruleName"));
        assertEquals("人员超员", byId.get("alarmTypeName"));

        // The same template object is sent again with a new name and a single item; the search
        // below shows that the item list was replaced rather than appended to.
        template.setRuleName("超员规则二");
        template.setItemList(Arrays.asList(item(">", "5", "3")));
        alarmRuleTemplateCommand.modifyAlarmRuleTemplate(new CommonRequest<>(template));
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("ruleTemplateId", id.toString());
        // Searching by ruleTemplateId gives exactly one row, and its itemList holds only the new
        // item.
        PageBean<Map<String, Object>> page = alarmRuleTemplateQuery.queryAlarmRuleTemplateByConditions(new CommonRequest<>(conditions)).getData();
        assertEquals(1, page.getTotal());
        assertEquals("超员规则二", page.getData().get(0).get("ruleName"));
        assertEquals(1, ((List<?>) page.getData().get(0).get("itemList")).size());

        // Linking rule 1 to the template makes deletion answer RuleTemplateBeanInUsing instead of
        // deleting the template.
        EntityAlarmRuleCfg cfg = new EntityAlarmRuleCfg();
        cfg.setRuleId(1L);
        cfg.setRuleTemplateId(id);
        entityAlarmRuleCfgRepository.save(cfg);
        assertEquals(IndoorResponseCode.RuleTemplateBeanInUsing.getCode(),
                alarmRuleTemplateCommand.deleteAlarmRuleTemplate(new CommonRequest<>(id)).getCode());
        // Deleting entity rule 1 removes that link, after which the template can be deleted and a
        // query by its id returns empty data.
        entityAlarmRuleCommand.deleteEntityAlarmRule(new CommonRequest<>(Collections.singletonList(1L)));
        assertTrue(alarmRuleTemplateCommand.deleteAlarmRuleTemplate(new CommonRequest<>(id)).isSuccess());
        assertTrue(IndoorFixtures.data(alarmRuleTemplateQuery.queryAlarmRuleTemplateByTemplateId(new CommonRequest<>(id.toString()))).isEmpty());
    }
}
