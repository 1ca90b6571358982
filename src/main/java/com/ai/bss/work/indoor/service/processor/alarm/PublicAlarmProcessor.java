/*
 * Shared base for indoor alarm processors: it injects the query and command services that
 * subclasses use directly as fields, resolves an alarm level for a bean, and raises alarms as
 * events. Level lookup writes the level id and name onto the bean and returns whether one was
 * found, and subclasses check this before raising anything. Each trigger method sends an entity
 * alarm event, copies the resulting work task id onto the bean, then sends a push event carrying
 * the updated bean, and returns the first event's response.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.abc.util.UUIDUtils;
import com.ai.bss.components.common.util.JsonUtils;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.alarm.EntityAlarmPushQuery;
import com.ai.bss.work.indoor.service.api.alarm.EntityAlarmRuleQuery;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskIndoorAlarmCommand;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskIndoorAlarmQuery;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordQuery;
import com.ai.bss.work.service.api.EventHandleCommand;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkTask;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PublicAlarmProcessor implements AlarmTaskProcessor {

    private static final Logger log = LoggerFactory.getLogger(PublicAlarmProcessor.class);

    @Autowired
    ViolationRecordQuery violationRecordQuery;

    @Autowired
    WorkTaskIndoorAlarmQuery workTaskIndoorAlarmQuery;

    @Autowired
    WorkTaskIndoorAlarmCommand workTaskIndoorAlarmCommand;

    @Autowired
    EventHandleCommand eventHandleCommand;

    @Autowired
    EntityAlarmRuleQuery entityAlarmRuleQuery;


    @Autowired
    EntityAlarmPushQuery entityAlarmPushQuery;

    @Override
    public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception {
        // Subclasses override this; the base version returns null rather than a response.
        return null;
    }

    /**
     * Finds the level for the single entity in the bean by its entity id, type, alarm type and
     * quantity; returns false, leaving the bean unchanged, when the result map is empty or has no
     * alarmLevelId.
     */
    public boolean getAlarmLevelMapByResourceTool(ViolationAlarmInfoBean infoBean) {
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("alarmEntityType", infoBean.getEntityType());
        conditionMap.put("alarmEntityId", infoBean.getEntityId());
        conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
        conditionMap.put("alarmQuantity", infoBean.getQuantity());
        Map<String, String> alarmLevelMap = entityAlarmRuleQuery.queryAlarmLevelIdByAlarmInfo(new CommonRequest<>(conditionMap)).getData();
        if (MapUtils.isEmpty(alarmLevelMap) || StringUtils.isEmpty(alarmLevelMap.get("alarmLevelId"))) {
            return false;
        }
        infoBean.setAlarmLevelId(alarmLevelMap.get("alarmLevelId"));
        infoBean.setAlarmLevelName(alarmLevelMap.get("alarmLevelName"));
        return true;
    }

    /**
     * Same lookup as above but keyed by the map area id, so the rule applies to an area; quantity
     * is the count of distinct violating entities set by the caller.
     */
    public boolean getAlarmLevelMapByMapArea(ViolationAlarmInfoBean infoBean) {
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("alarmEntityType", infoBean.getEntityType());
        conditionMap.put("alarmEntityId", infoBean.getMapAreaId());
        conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
        conditionMap.put("alarmQuantity", infoBean.getQuantity());
        Map<String, String> alarmLevelMap = entityAlarmRuleQuery.queryAlarmLevelIdByAlarmInfo(new CommonRequest<>(conditionMap)).getData();
        if (MapUtils.isEmpty(alarmLevelMap) || StringUtils.isEmpty(alarmLevelMap.get("alarmLevelId"))) {
            return false;
        }
        // The level name may be null even when the id is present; only the id is checked.
        infoBean.setAlarmLevelId(alarmLevelMap.get("alarmLevelId"));
        infoBean.setAlarmLevelName(alarmLevelMap.get("alarmLevelName"));
        return true;
    }

    protected CommonResponse triggerWorkerAlarmEvent(ViolationAlarmInfoBean infoBean) throws ReflectiveOperationException {
        WorkEvent workEvent = new WorkEvent();
        workEvent.setEventId(UUIDUtils.generate());
        // A null org id is sent as the string "0".
        workEvent.setWorkOrgRoleId(infoBean.getOrgId() == null ? "0" : infoBean.getOrgId().toString());
        workEvent.setWorkEmployeeRoleId(infoBean.getEntityId());
        workEvent.setTerminalId(infoBean.getTerminalId());
        workEvent.setEventSpecId("INDOOR_ENTITY_ALARM_EVENT");
        // The bean is serialised at this point, before alarmWorkTaskId is known, so the alarm
        // event payload lacks it.
        workEvent.setCharValueSet(JsonUtils.toJSONStringByDateFormat(infoBean));
        CommonResponse response = eventHandleCommand.handleEvent(new CommonRequest<>(workEvent));
        //获取更新的工单信息塞入到推送实体待用
        WorkTask workTask = response.getData();
        infoBean.setAlarmWorkTaskId(workTask.getWorkTaskId());

        //发送告警推送程序
        WorkEvent pushWorkEvent = new WorkEvent();
        pushWorkEvent.setEventId(UUIDUtils.generate());
        pushWorkEvent.setWorkOrgRoleId(infoBean.getOrgId() == null ? "0" : infoBean.getOrgId().toString());
        pushWorkEvent.setWorkEmployeeRoleId(infoBean.getEntityId());
        pushWorkEvent.setTerminalId(infoBean.getTerminalId());
        pushWorkEvent.setEventSpecId("INDOOR_PUSH_ALARM_EVENT");
        // Serialising again after setting alarmWorkTaskId means the push payload carries the new
        // task id.
        pushWorkEvent.setCharValueSet(JsonUtils.toJSONStringByDateFormat(infoBean));
        eventHandleCommand.handleEvent(new CommonRequest<>(pushWorkEvent));
        // Returns the alarm event's response; the push event's response is discarded.
        return response;
    }

    /**
     * 工具报警事件
     *
     * @throws ReflectiveOperationException
     */
    protected CommonResponse triggerToolAlarmEvent(ViolationAlarmInfoBean infoBean) throws ReflectiveOperationException {
        // Unlike the worker variant, the employee role is fixed at "0" and no terminal id is set
        // on either event.
        WorkEvent workEvent = new WorkEvent();
        workEvent.setEventId(UUIDUtils.generate());
        workEvent.setWorkOrgRoleId(infoBean.getOrgId() == null ? "0" : infoBean.getOrgId().toString());
        workEvent.setWorkEmployeeRoleId("0");
        workEvent.setEventSpecId("INDOOR_ENTITY_ALARM_EVENT");
        workEvent.setCharValueSet(JsonUtils.toJSONStringByDateFormat(infoBean));
        CommonResponse response = eventHandleCommand.handleEvent(new CommonRequest<>(workEvent));
        //获取更新的工单信息塞入到推送实体待用
        WorkTask workTask = response.getData();
        infoBean.setAlarmWorkTaskId(workTask.getWorkTaskId());
        //发送告警推送程序
        WorkEvent pushWorkEvent = new WorkEvent();
        pushWorkEvent.setEventId(UUIDUtils.generate());
        pushWorkEvent.setWorkOrgRoleId(infoBean.getOrgId() == null ? "0" : infoBean.getOrgId().toString());
        pushWorkEvent.setWorkEmployeeRoleId("0");
        pushWorkEvent.setEventSpecId("INDOOR_PUSH_ALARM_EVENT");
        pushWorkEvent.setCharValueSet(JsonUtils.toJSONStringByDateFormat(infoBean));
        eventHandleCommand.handleEvent(new CommonRequest<>(pushWorkEvent));
        return response;
    }

    /**
     * Like the tool variant, the employee role is "0", but the bean's terminal id is attached to
     * both events.
     */
    protected CommonResponse triggerCarAlarmEvent(ViolationAlarmInfoBean infoBean) throws ReflectiveOperationException {
        WorkEvent workEvent = new WorkEvent();
        workEvent.setEventId(UUIDUtils.generate());
        workEvent.setWorkOrgRoleId(infoBean.getOrgId() == null ? "0" : infoBean.getOrgId().toString());
        workEvent.setWorkEmployeeRoleId("0");
        workEvent.setTerminalId(infoBean.getTerminalId());
        workEvent.setEventSpecId("INDOOR_ENTITY_ALARM_EVENT");
        workEvent.setCharValueSet(JsonUtils.toJSONStringByDateFormat(infoBean));
        CommonResponse response = eventHandleCommand.handleEvent(new CommonRequest<>(workEvent));
        //获取更新的工单信息塞入到推送实体待用
        WorkTask workTask = response.getData();
        infoBean.setAlarmWorkTaskId(workTask.getWorkTaskId());
        //发送告警推送程序
        WorkEvent pushWorkEvent = new WorkEvent();
        pushWorkEvent.setEventId(UUIDUtils.generate());
        pushWorkEvent.setWorkOrgRoleId(infoBean.getOrgId() == null ? "0" : infoBean.getOrgId().toString());
        pushWorkEvent.setWorkEmployeeRoleId("0");
        pushWorkEvent.setTerminalId(infoBean.getTerminalId());
        pushWorkEvent.setEventSpecId("INDOOR_PUSH_ALARM_EVENT");
        pushWorkEvent.setCharValueSet(JsonUtils.toJSONStringByDateFormat(infoBean));
        eventHandleCommand.handleEvent(new CommonRequest<>(pushWorkEvent));
        return response;
    }


}
