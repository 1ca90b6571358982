/*
 * Covers push templates: creating one with its targets, reading it by id and by paged conditions,
 * modifying it, and deleting it together with its links to entity rules. The push method list is
 * stored as a JSON array string. The alarm type name is joined in from configuration that reset
 * leaves untouched. Unlike the alarm level services, validation failures here surface as
 * ComponentBusinessException.
 */
package com.ai.bss.work.indoor.service.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.alarm.AlarmPushContext;
import com.ai.bss.work.indoor.model.alarm.AlarmPushTemplate;
import com.ai.bss.work.indoor.model.alarm.EntityAlarmPushCfg;
import com.ai.bss.work.indoor.repository.EntityAlarmPushCfgRepository;
import com.ai.bss.work.indoor.service.api.alarm.AlarmPushContextQuery;
import com.ai.bss.work.indoor.service.api.alarm.AlarmPushTemplateCommand;
import com.ai.bss.work.indoor.service.api.alarm.AlarmPushTemplateQuery;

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
class AlarmPushTemplateTest {
    @Autowired
    AlarmPushTemplateCommand alarmPushTemplateCommand;
    @Autowired
    AlarmPushTemplateQuery alarmPushTemplateQuery;
    @Autowired
    AlarmPushContextQuery alarmPushContextQuery;
    @Autowired
    EntityAlarmPushCfgRepository entityAlarmPushCfgRepository;
    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void reset() {
        IndoorFixtures.reset(jdbcTemplate);
    }

    /**
     * Every template built here uses alarm type WOR_CROSSOVER with methods APP and SMS; targets
     * map an entity type to its ids and may be null.
     */
    static AlarmPushTemplate template(String name, Map<String, List<String>> targets) {
        AlarmPushTemplate template = new AlarmPushTemplate();
        template.setAlarmTypeId("WOR_CROSSOVER");
        template.setPushTemplateName(name);
        template.setPushContent("【alarmLevel】有人越界");
        template.setPushMethodList(Arrays.asList("APP", "SMS"));
        template.setTargetEntityMap(targets);
        return template;
    }

    @Test
    void createModifyQueryAndDeletePushTemplate() {
        // The target names checked below match the employee and organization rows inserted here,
        // so these rows must exist before the targets are queried.
        IndoorFixtures.organizationsAndEmployees(jdbcTemplate);
        Map<String, List<String>> targets = new HashMap<>();
        targets.put("WOR", Collections.singletonList("E9001"));
        targets.put("ORG", Collections.singletonList("9002"));
        AlarmPushTemplate created = alarmPushTemplateCommand.createAlarmPushTemplate(
                new CommonRequest<>(template("越界推送", targets))).getData();
        String id = created.getPushTemplateId().toString();
        // The two-element method list is serialized into exactly this JSON text.
        assertEquals("[\"APP\",\"SMS\"]", created.getPushMethod());

        Map<String, Object> byId = alarmPushTemplateQuery.queryAlarmPushTemplateByTemplateId(new CommonRequest<>(id)).getData();
        assertEquals("越界推送", byId.get("pushTemplateName"));
        assertEquals("人员越界", byId.get("alarmTypeName"));

        List<Map<String, Object>> targetList = alarmPushTemplateQuery.queryPushTargetListByTemplateId(new CommonRequest<>(id)).getData();
        // The organization target is expected as "/设备部", so its employee name must come back as an
        // empty string; a null would concatenate to "null/设备部" and fail containsAll.
        List<String> names = targetList.stream().map(t -> t.get("employeename") + "/" + t.get("organizeName")).collect(Collectors.toList());
        assertTrue(names.containsAll(Arrays.asList("张三/安全部", "/设备部")), names.toString());

        Map<String, Object> conditions = new HashMap<>();
        conditions.put("alarmTypeId", "WOR_CROSSOVER");
        CommonRequest<Map<String, Object>> request = new CommonRequest<>(conditions);
        // Page 1 with size 10 is enough to hold the single template this test creates.
        request.setPageNumber(1);
        request.setPageSize(10);
        PageBean<Map<String, Object>> page = alarmPushTemplateQuery.queryAlarmPushTemplateByConditions(request).getData();
        assertTrue(page.getData().stream().anyMatch(t -> id.equals(String.valueOf(t.get("pushTemplateId")))));

        // Modifying replaces the targets: the WOR entry now lists E9002 and E9003 and the ORG
        // entry is gone, which leaves exactly two targets.
        AlarmPushTemplate modified = template("越界推送二", Collections.singletonMap("WOR", Arrays.asList("E9002", "E9003")));
        modified.setPushTemplateId(created.getPushTemplateId());
        alarmPushTemplateCommand.modifyAlarmPushTemplate(new CommonRequest<>(modified));
        assertEquals(2, IndoorFixtures.data(alarmPushTemplateQuery.queryAlarmPushTargetByTemplateId(new CommonRequest<>(id))).size());

        // A push config row links rule 1 to the template, so the test can check that deleting the
        // template also removes such links.
        EntityAlarmPushCfg cfg = new EntityAlarmPushCfg();
        cfg.setRuleId(1L);
        cfg.setPushTemplateId(created.getPushTemplateId());
        entityAlarmPushCfgRepository.save(cfg);
        alarmPushTemplateCommand.deleteAlarmPushTemplate(new CommonRequest<>(created.getPushTemplateId()));
        assertTrue(IndoorFixtures.data(alarmPushTemplateQuery.queryAlarmPushTemplateByTemplateId(new CommonRequest<>(id))).isEmpty());
        assertTrue(IndoorFixtures.data(alarmPushTemplateQuery.queryAlarmPushTargetByTemplateId(new CommonRequest<>(id))).isEmpty());
        assertTrue(entityAlarmPushCfgRepository.findByPushTemplateId(created.getPushTemplateId()).isEmpty());
    }

    @Test
    void pushContextsOfAnAlarmType() {
        // TOOL_OFFLINE push contexts come from configuration that reset does not clear, so the
        // list is expected to be non-empty.
        List<AlarmPushContext> contexts = alarmPushContextQuery.queryPushContextListByAlarmTypeId(new CommonRequest<>("TOOL_OFFLINE")).getData();
        assertFalse(contexts.isEmpty());
        assertTrue(contexts.stream().allMatch(c -> "TOOL_OFFLINE".equals(c.getAlarmTypeId())));
    }

    @Test
    void incompleteTemplateIsRefused() {
        // The helper sets push methods, so they are cleared here to make creation fail with
        // PushTemplateBeanMustAvaliable.
        AlarmPushTemplate noMethod = template("无推送方式", null);
        noMethod.setPushMethodList(null);
        ComponentBusinessException e = assertThrows(ComponentBusinessException.class,
                () -> alarmPushTemplateCommand.createAlarmPushTemplate(new CommonRequest<>(noMethod)));
        assertEquals(IndoorResponseCode.PushTemplateBeanMustAvaliable.getCode(), e.getResponse().getCode());
        // A template without an id cannot be modified.
        assertThrows(ComponentBusinessException.class,
                () -> alarmPushTemplateCommand.modifyAlarmPushTemplate(new CommonRequest<>(template("无ID", null))));
    }
}
