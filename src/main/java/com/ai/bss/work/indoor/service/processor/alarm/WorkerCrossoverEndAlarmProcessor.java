/*
 * Re-evaluates a worker area-crossing alarm when a crossing ends. It first auto-closes the open
 * alarm tasks for the bean's entity type. It then reloads the violation records that still exist
 * for the alarm type, entity type and map area. The distinct entity ids of those records become
 * the bean's entity list and quantity, and a level is chosen through the inherited map-area
 * method. A memo naming the workers is built and a new worker alarm is raised. Closing comes
 * first, so when no records remain the earlier alarms stay closed and nothing new is raised.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.person.model.Individual;
import com.ai.bss.person.service.api.IndividualQuery;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;
import com.ai.bss.work.indoor.service.utils.MessagePushContextHolder;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkerCrossoverEndAlarmProcessor extends PublicAlarmProcessor implements AlarmTaskProcessor {

    private static final Logger log = LoggerFactory.getLogger(WorkerCrossoverEndAlarmProcessor.class);

    @Autowired
    IndividualQuery individualQuery;

    @Override
    public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception {
        log.debug("end workerCrossover alarm processor");

        // Existing alarms are closed before the remaining violations are counted, so any new alarm
        // reflects only what is left.
        List<WorkTaskIndoorAlarm> alarmList = workTaskIndoorAlarmCommand
            .autoCloseAlarmTaskByEntityType(new CommonRequest<>(infoBean)).getData();

        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("alarmTypeId", infoBean.getAlarmTypeCode());
        conditionMap.put("entityType", infoBean.getEntityType());
        conditionMap.put("mapAreaId", infoBean.getMapAreaId());
        List<ViolationRecord> recordList = violationRecordQuery
            .queryViolationRecordByConditions(new CommonRequest<>(conditionMap)).getData();
        if (CollectionUtils.isEmpty(recordList)) {
            log.debug("未查询到越限的违规信息");
            return CommonResponse.ok(null);
        }

        // A set removes duplicate entity ids: records for ids 7, 7 and 9 give a list of two ids
        // and quantity 2, in no guaranteed order.
        Set<String> entityIdSet = new HashSet<>();
        recordList.forEach(action -> {
            entityIdSet.add(action.getEntityId());
        });
        List<String> entityIdList = new ArrayList<>(entityIdSet);
        infoBean.setEntityIdList(entityIdList);
        infoBean.setQuantity(entityIdList.size());

        //根据告警信息确定告警等级
        if (!super.getAlarmLevelMapByMapArea(infoBean)) {
            log.debug("报警等级为空");
            return CommonResponse.ok(null);
        }

        infoBean.setAlarmMemo(getAlarmMemo(infoBean));

        log.debug("新增报警信息...");
        // The response of the inherited worker alarm trigger is returned as this method's result.
        return super.triggerWorkerAlarmEvent(infoBean);
    }

    /**
     * Builds the crossing alarm text. Workers are listed as "name(code)" joined by commas, falling
     * back to the bean's own name. The area's push configuration then supplies plain text
     * (prefixed with the names), a template filled only with the alarm level, or nothing, in which
     * case defaultAlarmMemo is used.
     */
    private String getAlarmMemo(ViolationAlarmInfoBean infoBean) {
        try {
            String userNameString = "";
            List<Individual> userList = individualQuery
                .queryIndividualById(new CommonRequest<>(infoBean.getEntityIdList())).getData();
            StringBuilder userNameStringBuilder = new StringBuilder();
            if (CollectionUtils.isNotEmpty(userList)) {
                for (Individual userBean : userList) {
                    // A worker without a code shows the name alone; e.g. A with code 1 and B
                    // without a code give "A(1),B" once the trailing comma is removed.
                    String userName = (userBean.getCode() == null) ? userBean.getName() : userBean.getName() + "(" + userBean.getCode() + ")";
                    userNameStringBuilder.append(userName).append(",");
                }
                userNameString = userNameStringBuilder.deleteCharAt(userNameStringBuilder.length() - 1).toString();
            } else {
                // If the id list matches no individuals, the bean's own entity name and code are
                // used instead.
                userNameString = (infoBean.getEntityCode() == null) ? infoBean.getEntityName() : infoBean.getEntityName() + "(" + infoBean.getEntityCode() + ")";
            }
            Map<String, Object> conditionMap = new HashMap<>();
            conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
            conditionMap.put("alarmEntityType", infoBean.getEntityType());
            // The push configuration is keyed by the map area id as the alarm entity, not by the
            // workers.
            conditionMap.put("alarmEntityId", infoBean.getMapAreaId());
            Map<String, Object> alarmPushMap = entityAlarmPushQuery
                .queryPushContentAndMethodByConditions(new CommonRequest<>(conditionMap)).getData();
            if (alarmPushMap == null || alarmPushMap.get("pushContent") == null) {
                return defaultAlarmMemo(userNameString, infoBean);
            }

            String pushContent = alarmPushMap.get("pushContent").toString();
            if (pushContent.length() < 3) {
                return defaultAlarmMemo(userNameString, infoBean);
            }
            if (pushContent.indexOf("【") == -1 || pushContent.indexOf("】") == -1) {
                // Configured text without bracket marks is kept as is, after the worker names and
                // a colon.
                return userNameString + ":" + pushContent;
            }

            MessagePushContextHolder.setMessageTemplate(pushContent);
            Map<String, String> param = new HashMap<>();
            // Only the alarm level is supplied to the template, so the worker names built above do
            // not appear in this branch.
            param.put("alarmLevel", infoBean.getAlarmLevelName());

            MessagePushContextHolder.add(param);
            return MessagePushContextHolder.getMessageInfo();
        } catch (Exception e) {
            log.error("workerCrossover end getAlarmMemo is error:" + JSON.toJSONString(infoBean), e);
            // The worker names gathered in the try block are out of scope here, so the bean's own
            // name and code are used.
            String userName = (infoBean.getEntityCode() == null) ? infoBean.getEntityName() : infoBean.getEntityName() + "(" + infoBean.getEntityCode() + ")";
            return defaultAlarmMemo(userName, infoBean);
        }
    }

    private String defaultAlarmMemo(String userName, ViolationAlarmInfoBean infoBean) {
        // The location is the alarm location when set, otherwise the map area name.
        String location = (infoBean.getAlarmLocation() == null) ? infoBean.getMapAreaName() : infoBean.getAlarmLocation();
        return userName + "非法闯入" + location;
    }
}
