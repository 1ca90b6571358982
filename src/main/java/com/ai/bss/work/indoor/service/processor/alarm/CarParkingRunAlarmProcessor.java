/*
 * Re-raises an open illegal-parking alarm when its level changes. triggerAlarmTaskEven first gets
 * the current level through the inherited getAlarmLevelMapByMapArea and then loads alarm tasks
 * that are not closed. If the first of those tasks already has the same level id, nothing changes.
 * Otherwise the open tasks are closed and a new alarm is raised with text from getAlarmMemo. With
 * no open tasks, a new alarm is raised directly. No violation records are queried here, so the
 * memo uses whatever entity ids and names the bean already carries.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;
import com.ai.bss.work.indoor.service.utils.MessagePushContextHolder;
import com.ai.bss.work.tool.model.ResourceTool;
import com.ai.bss.work.tool.service.api.ResourceToolQuery;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CarParkingRunAlarmProcessor extends PublicAlarmProcessor implements AlarmTaskProcessor {

    private static final Logger log = LoggerFactory.getLogger(CarParkingRunAlarmProcessor.class);

    @Autowired
    ResourceToolQuery resourceToolQuery;

    @Override
    public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception {
        log.debug("run carParking alarm processor");
        // 获取最新的报警等级
        if (super.getAlarmLevelMapByMapArea(infoBean) == false) {
            log.debug("报警等级为空");
            return CommonResponse.ok(null);
        }
        // 查询未关闭的报警记录
        List<WorkTaskIndoorAlarm> taskList = workTaskIndoorAlarmQuery.queryWorkTaskIndoorAlarmListByNotClose(new CommonRequest(infoBean)).getData();
        if (CollectionUtils.isNotEmpty(taskList)) {
            // 1. 判断等级是否改变
            if (taskList.get(0).getAlarmLevelId().equals(infoBean.getAlarmLevelId())) {
                log.debug("报警等级未改变");
                return CommonResponse.ok(null);
            }
            // 如果改变关闭其他等级报警，不需要等级取消再生成
            workTaskIndoorAlarmCommand.autoCloseAlarmTaskByAlarmList(new CommonRequest(taskList));
        }

        // 拼装报警信息
        infoBean.setAlarmMemo(getAlarmMemo(infoBean));
        // 新增报警信息
        log.debug("新增报警信息...");
        return super.triggerWorkerAlarmEvent(infoBean);
    }

    /**
     * Builds the memo from the tools matching the entity ids already on the bean, using name plus
     * licensePlate labels joined by commas, or the bean's own name and plate when none match.
     */
    private String getAlarmMemo(ViolationAlarmInfoBean infoBean) {
        try {
            String carNameString = "";
            List<ResourceTool> carList = resourceToolQuery.queryResourceToolListById(new CommonRequest(infoBean.getEntityIdList())).getData();
            StringBuilder carNameStringBuilder = new StringBuilder();
            if (CollectionUtils.isNotEmpty(carList)) {
                for (ResourceTool resourceTool : carList) {
                    String licensePlate = null;
                    if (StringUtils.isNotEmpty(resourceTool.getExtendedAttribute())) {
                        JSONObject jsonObject = JSON.parseObject(resourceTool.getExtendedAttribute());
                        licensePlate = jsonObject.getString("licensePlate");
                    }
                    String carName = StringUtils.isEmpty(licensePlate) ? resourceTool.getResourceToolName() :
                            resourceTool.getResourceToolName() + "(" + licensePlate + ")";
                    carNameStringBuilder.append(carName).append(",");
                }
                // Removes the last comma; the loop has run at least once, so the builder is
                // non-empty.
                carNameString = carNameStringBuilder.deleteCharAt(carNameStringBuilder.length() - 1).toString();
            } else {
                // A plate number is appended only when it is not null.
                carNameString = infoBean.getLicensePlateNumber() == null ? infoBean.getEntityName() :
                        infoBean.getEntityName() + "(" + infoBean.getLicensePlateNumber() + ")";
            }

            // 按照配置的push内容进行push
            Map<String, Object> conditionMap = new HashMap<>();
            conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
            conditionMap.put("alarmEntityType", infoBean.getEntityType());
            conditionMap.put("alarmEntityId", infoBean.getMapAreaId());
            // Push content is looked up per alarm type, entity type and map area id.
            Map<String, Object> alarmPushMap = entityAlarmPushQuery.queryPushContentAndMethodByConditions(new CommonRequest(conditionMap)).getData();
            if (alarmPushMap == null || alarmPushMap.get("pushContent") == null) {
                // 默认push
                return defaultAlarmMemo(carNameString, infoBean);
            } else {
                String pushContent = alarmPushMap.get("pushContent").toString();
                // Missing content, or content under three characters, both lead to the default
                // wording.
                if (pushContent.length() < 3) {
                    // 默认push
                    return defaultAlarmMemo(carNameString, infoBean);
                } else {
                    // 如果push包含 【】标签，需要处理动态标签
                    if (pushContent.indexOf("【") != -1 && pushContent.indexOf("】") != -1) {
                        MessagePushContextHolder.setMessageTemplate(pushContent);
                        Map<String, String> param = new HashMap<>();
                        param.put("alarmLevel",infoBean.getAlarmLevelName());
                        MessagePushContextHolder.add(param);
                        return MessagePushContextHolder.getMessageInfo();
                    } else {
                        // Example result: Car1(P1):configured text.
                        return carNameString + ":" + pushContent;
                    }
                }
            }
        } catch (Exception e) {
            log.error("carParkingRun getAlarmMemo is error:" + JSON.toJSONString(infoBean), e);
            String carName = infoBean.getLicensePlateNumber() == null ? infoBean.getEntityName() :
                    infoBean.getEntityName() + "(" + infoBean.getLicensePlateNumber() + ")";
            return defaultAlarmMemo(carName, infoBean);
        }
    }

    /**
     * Uses the alarm location when it is set, and the map area name when it is null.
     */
    private String defaultAlarmMemo(String carName, ViolationAlarmInfoBean infoBean) {
        String location = infoBean.getAlarmLocation() == null ? infoBean.getMapAreaName() : infoBean.getAlarmLocation();
        return carName + "在" + location + "外违规停车";
    }
}
