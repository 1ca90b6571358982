/*
 * Raises or refreshes alarms for tools that have stayed offline. It loads every open TOOL_OFFLINE
 * violation record for entity type TOL and the alarm tasks that are not yet closed. For each
 * record it turns the time since the record was created into minutes and gets an alarm level from
 * the inherited PublicAlarmProcessor. If an open task for the same tool already has that level, it
 * does nothing. If the level differs, it closes the task, then adds the tool's organisation and
 * position data, a location text and a memo, and hands the bean to the inherited tool alarm
 * trigger. The memo fills a push template through MessagePushContextHolder, which must get the
 * template first, then the parameters, then be read.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.person.service.api.IndividualQuery;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;
import com.ai.bss.work.indoor.service.utils.MessagePushContextHolder;
import com.ai.bss.work.tool.service.api.IndoorResourceToolQuery;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ToolOfflineRunAlarmProcessor extends PublicAlarmProcessor implements AlarmTaskProcessor {

    private static final Logger log = LoggerFactory.getLogger(ToolOfflineRunAlarmProcessor.class);

    @Autowired
    IndoorResourceToolQuery indoorResourceToolQuery;

    @Autowired
    IndividualQuery individualQuery;

    @Override
    public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean violationAlarmInfoBean) throws Exception {
        log.debug("run toolLowpower alarm processor");

        // Filter for the violation query: only offline records of tool entities; keys follow the
        // record query's condition names.
        HashMap<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("alarmTypeId", "TOOL_OFFLINE");
        conditionMap.put("entityType", "TOL");
        List<ViolationRecord> recordList = violationRecordQuery
            .queryViolationRecordByConditions(new CommonRequest<>(conditionMap)).getData();
        // With no offline records there is nothing to raise, so the call ends early with an empty
        // success response.
        if (CollectionUtils.isEmpty(recordList)) {
            log.debug("未查询到离线的设备违规信息");
            return CommonResponse.ok(null);
        }
        // Open alarms are loaded once, with the incoming bean as condition, and then matched to
        // each record by entity id in memory.
        List<WorkTaskIndoorAlarm> alarmList = workTaskIndoorAlarmQuery
            .queryWorkTaskIndoorAlarmListByNotClose(new CommonRequest<>(violationAlarmInfoBean)).getData();


        for (ViolationRecord violationRecord : recordList) {
            // Both values are needed below: the create date gives the duration and the entity id
            // does the task match and tool lookup, so records missing either are skipped.
            if (violationRecord.getCreateDate() == null || StringUtils.isEmpty(violationRecord.getEntityId())) {
                log.debug("创建时间为空");
                continue;
            }
            // A fresh bean per record keeps one record's level, task id and position from leaking
            // into the next.
            ViolationAlarmInfoBean infoBean = new ViolationAlarmInfoBean();
            infoBean.setViolationRecordId(violationRecord.getRecordId());
            infoBean.setAlarmTypeCode(violationRecord.getAlarmTypeId());
            infoBean.setEntityType(violationRecord.getEntityType());
            infoBean.setEntityId(violationRecord.getEntityId());
            WorkTaskIndoorAlarm task = null;
            if (CollectionUtils.isNotEmpty(alarmList)) {
                for (WorkTaskIndoorAlarm workTaskIndoorAlarm : alarmList) {
                    // Matches the record's entity id against the task's core entity id; the break
                    // keeps the first open task found for that tool.
                    if (violationRecord.getEntityId().equals(workTaskIndoorAlarm.getCoreEntityId())) {
                        task = workTaskIndoorAlarm;
                        infoBean.setAlarmWorkTaskId(workTaskIndoorAlarm.getWorkTaskId());
                        break;
                    }
                }
            }
            //计算离线时长(分钟)
            int duration = (int) ((System.currentTimeMillis() - violationRecord.getCreateDate().getTime()) / 60000);
            // Whole minutes since the violation was created, with integer division dropping the
            // remainder; e.g. 5,430,000 ms elapsed / 60000 = 90, so quantity is 90.
            infoBean.setQuantity(duration);
            //根据告警信息确定告警等级
            if (!super.getAlarmLevelMapByResourceTool(infoBean)) {
                log.debug("报警等级为空");
                continue;
            }
            if (task != null) {
                // Same level as the open task means the alarm is already current, so the record is
                // skipped without being resent.
                if (task.getAlarmLevelId().equals(infoBean.getAlarmLevelId())) {
                    log.debug("报警等级未改变");
                    continue;
                } else {
                    log.debug("报警等级改变：需关闭原报警信息，增加新的报警信息");
                    // The old task is closed first; execution then falls through to build and
                    // raise a new alarm at the new level.
                    workTaskIndoorAlarmCommand.autoCloseAlarmTaskByViolationInfo(new CommonRequest<>(infoBean));
                }
            } else {
                log.debug("新增报警信息...");
            }

            //查询工具的最新位置坐标和所属区域
            Map<String, Object> resourceToolMap = indoorResourceToolQuery
                .queryResourceToolPositionByResourceToolId(new CommonRequest<>(Long.valueOf(violationRecord.getEntityId()))).getData();
            // With no position data the record is skipped. In the level-change case the old task
            // was already closed above, and no new one is raised for this pass.
            if (MapUtils.isEmpty(resourceToolMap)) {
                log.debug("设备信息为空");
                continue;
            }
            //工具基础信息
            infoBean.setEntityName(TypeUtils.castToString(resourceToolMap.get("resourceToolName")));
            infoBean.setEntityCode(TypeUtils.castToString(resourceToolMap.get("resourceToolCode")));
            infoBean.setEntityBusinessType(TypeUtils.castToString(resourceToolMap.get("resourceToolType")));
            infoBean.setEntityBusinessTypeName(TypeUtils.castToString(resourceToolMap.get("resourceToolTypeName")));
            infoBean.setOrgId(TypeUtils.castToLong(resourceToolMap.get("workOrgId")));
            infoBean.setOrgCode(TypeUtils.castToString(resourceToolMap.get("workOrgCode")));
            infoBean.setOrgName(TypeUtils.castToString(resourceToolMap.get("workOrgName")));
            //工具位置信息
            infoBean.setLongitude(TypeUtils.castToDouble(resourceToolMap.get("longitude")));
            infoBean.setLatitude(TypeUtils.castToDouble(resourceToolMap.get("latitude")));
            infoBean.setHeight(TypeUtils.castToDouble(resourceToolMap.get("height")));
            infoBean.setMapAreaSetId(TypeUtils.castToLong(resourceToolMap.get("mapAreaSetId")));
            infoBean.setAdminAreaId(TypeUtils.castToLong(resourceToolMap.get("adminAreaId")));
            infoBean.setAdminAreaCode(TypeUtils.castToString(resourceToolMap.get("adminAreaCode")));
            infoBean.setAdminAreaMapUrl(TypeUtils.castToString(resourceToolMap.get("adminAreaMapUrl")));
            infoBean.setBuildingId(TypeUtils.castToLong(resourceToolMap.get("buildingId")));
            infoBean.setBuildingCode(TypeUtils.castToString(resourceToolMap.get("buildingCode")));
            infoBean.setBuildingMapUrl(TypeUtils.castToString(resourceToolMap.get("buildingMapUrl")));
            infoBean.setFloorId(TypeUtils.castToLong(resourceToolMap.get("floorId")));
            infoBean.setFloorCode(TypeUtils.castToString(resourceToolMap.get("floorCode")));
            infoBean.setFloorMapUrl(TypeUtils.castToString(resourceToolMap.get("floorMapUrl")));
            infoBean.setRoomId(TypeUtils.castToLong(resourceToolMap.get("roomId")));
            infoBean.setRoomCode(TypeUtils.castToString(resourceToolMap.get("roomCode")));

            // The tool counts as outdoors only when both building id and floor id are absent;
            // either one present marks it IN.
            if (resourceToolMap.get("buildingId") == null && resourceToolMap.get("floorId") == null) {
                infoBean.setPositionType("OUT");
            } else {
                infoBean.setPositionType("IN");
            }

            // Names start as empty strings so the concatenation and equals checks below work when
            // a level is missing from the map.
            String adminAreaName = "";
            String buildingName = "";
            String floorName = "";
            String roomName = "";
            String alarmLocation = "";

            //告警坐标：行政区+建筑+楼层+房间
            if (resourceToolMap.get("adminAreaName") != null) {
                adminAreaName = resourceToolMap.get("adminAreaName").toString();
                infoBean.setAdminAreaName(adminAreaName);
            }
            if (resourceToolMap.get("buildingName") != null) {
                buildingName = resourceToolMap.get("buildingName").toString();
                infoBean.setBuildingName(buildingName);
                // Location is built from building, then floor, then room. E.g. building "A" and
                // floor "2F" gives "A2F", but floor "A" under building "A" adds nothing.
                alarmLocation = buildingName;
            }
            if (resourceToolMap.get("floorName") != null) {
                floorName = resourceToolMap.get("floorName").toString();
                infoBean.setFloorName(floorName);
                if (!floorName.equals(buildingName)) {
                    alarmLocation = alarmLocation + floorName;
                }
            }
            if (resourceToolMap.get("roomName") != null) {
                roomName = resourceToolMap.get("roomName").toString();
                infoBean.setRoomName(roomName);
                //房间名等于建筑名和楼层名时，报警信息不显示
                if (!roomName.equals(buildingName) || !roomName.equals(floorName)) {
                    // The room is skipped only when it equals both names: with building "A" and
                    // floor "A", room "A" leaves "A"; with floor "2F", room "A" gives "A2FA".
                    alarmLocation = alarmLocation + roomName;
                }
            }
            //如果建筑、楼层、房间名都为空时，显示为所属辖区名
            alarmLocation = alarmLocation.length() == 0 ? adminAreaName : alarmLocation;
            // When no building, floor or room name was present, the admin area name is used, which
            // itself stays "" if absent.
            infoBean.setAlarmLocation(alarmLocation);

            //获取配置的告警信息
            infoBean.setAlarmMemo(getAlarmMemo(infoBean));

            // The alarm carries the violation's creation time, not the time of this run.
            infoBean.setCreateDate(violationRecord.getCreateDate());

            //发送告警信息
            super.triggerToolAlarmEvent(infoBean);
        }
        // Skipped records do not change the result; the method always reports success once the
        // loop finishes.
        return CommonResponse.ok(null);
    }

    /**
     * Builds the alarm text for one tool. Falls back to defaultAlarmMemo when no push content is
     * configured, when it is shorter than 3 chars, or when any step throws. Configured text
     * without both bracket marks is used verbatim. Otherwise it is a template filled with level,
     * tool, related worker and duration values.
     */
    private String getAlarmMemo(ViolationAlarmInfoBean infoBean) {
        try {
            Map<String, Object> conditionMap = new HashMap<>();
            conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
            conditionMap.put("alarmEntityType", infoBean.getEntityType());
            conditionMap.put("alarmEntityId", infoBean.getEntityId());
            // The push configuration is looked up by alarm type, entity type and this tool's
            // entity id.
            Map<String, Object> alarmPushMap = entityAlarmPushQuery
                .queryPushContentAndMethodByConditions(new CommonRequest<>(conditionMap)).getData();
            if (alarmPushMap == null || alarmPushMap.get("pushContent") == null) {
                return defaultAlarmMemo(infoBean);
            }

            String pushContent = alarmPushMap.get("pushContent").toString();

            if (pushContent.length() < 3) {
                return defaultAlarmMemo(infoBean);
            }
            // Both bracket characters must be present for the text to be treated as a template;
            // otherwise it is returned as is, with no values inserted.
            if (pushContent.indexOf("【") == -1 || pushContent.indexOf("】") == -1) {
                return pushContent;
            }

            // The template must be set before add and getMessageInfo, which work on the holder's
            // current template.
            MessagePushContextHolder.setMessageTemplate(pushContent);
            Map<String, String> param = new HashMap<>();
            param.put("alarmLevel", infoBean.getAlarmLevelName());

            param.put("toolName", infoBean.getEntityName());
            param.put("toolCode", infoBean.getEntityCode());
            String userCode = "";
            String userName = "";
            String userJobPositionId = "";
            String userMobileNumber = "";
            Map<String, Object> relWorkerMap = individualQuery
                .queryOneIndividualById(new CommonRequest<>(infoBean.getRelWorkEmployeeId())).getData();
            // If no related worker is found, the four user values stay empty strings, so the
            // template gets blanks instead of nulls.
            if (MapUtils.isNotEmpty(relWorkerMap)) {
                userCode = TypeUtils.castToString(relWorkerMap.get("userCode"));
                userName = TypeUtils.castToString(relWorkerMap.get("name"));
                userJobPositionId = TypeUtils.castToString(relWorkerMap.get("mainJobPositionId"));
                userMobileNumber = TypeUtils.castToString(relWorkerMap.get("mainWirelessCall"));
            }

            param.put("userCode", userCode);
            param.put("userName", userName);
            param.put("userJobPositionId", userJobPositionId);
            param.put("userMobileNumber", userMobileNumber);
            // Duration is appended with a "min" suffix, e.g. quantity 90 gives "90min".
            param.put("offlineDuration", infoBean.getQuantity().toString() + "min");
            MessagePushContextHolder.add(param);
            return MessagePushContextHolder.getMessageInfo();
        } catch (Exception e) {
            // Any failure is logged with the whole bean as JSON and the default text is returned,
            // so a memo problem never stops the alarm.
            log.error("toolOffline run getAlarmMemo is error:" + JSON.toJSONString(infoBean), e);
            return defaultAlarmMemo(infoBean);
        }
    }

    private String defaultAlarmMemo(ViolationAlarmInfoBean infoBean) {
        // Tool name, code in parentheses, the offline marker text and minutes; e.g. name "Drill",
        // code "T01", quantity 90 gives "Drill(T01)" + marker + "90min".
        return infoBean.getEntityName() + "(" + infoBean.getEntityCode() + ")离线" + infoBean.getQuantity() + "min";
    }
}
