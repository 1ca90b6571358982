/*
 * Closes alarm tasks for the entity type, then, if violation records still exist for the alarm
 * type, entity type and map area, raises a new illegal-parking alarm covering the distinct cars in
 * those records. triggerAlarmTaskEven puts the distinct entity ids and their count on the bean and
 * asks the inherited getAlarmLevelMapByMapArea for a level. A false result ends the run with an
 * empty ok response. Otherwise getAlarmMemo builds the alarm text from car names, plates and any
 * configured push content, and the inherited triggerWorkerAlarmEvent creates the alarm from the
 * bean.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;
import com.ai.bss.work.indoor.service.utils.MessagePushContextHolder;
import com.ai.bss.work.tool.model.ResourceTool;
import com.ai.bss.work.tool.service.api.ResourceToolQuery;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CarParkingEndAlarmProcessor extends PublicAlarmProcessor implements AlarmTaskProcessor {

    private static final Logger log = LoggerFactory.getLogger(CarParkingEndAlarmProcessor.class);

    @Autowired
    ResourceToolQuery resourceToolQuery;

    @Override
    public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception {
        log.debug("end carParking alarm processor");
        // The close runs first and unconditionally, so existing alarms for this entity type are
        // already closed even when the method returns early below; the returned list is not used
        // afterwards.
        List<WorkTaskIndoorAlarm> alarmList = workTaskIndoorAlarmCommand.autoCloseAlarmTaskByEntityType(new CommonRequest(infoBean)).getData();
        // 查询当前园区所有的车辆停车信息，取车辆Id
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("alarmTypeId", infoBean.getAlarmTypeCode());
        conditionMap.put("entityType", infoBean.getEntityType());
        conditionMap.put("mapAreaId", infoBean.getMapAreaId());
        // This filter uses the key alarmTypeId with the alarm type code as its value, while the
        // push lookup in getAlarmMemo uses alarmTypeCode, because the two maps go to different
        // queries.
        List<ViolationRecord> recordList = violationRecordQuery.queryViolationRecordByConditions(new CommonRequest(conditionMap)).getData();
        // A null or empty list means there is nothing to alarm on, so no new alarm is created.
        if (CollectionUtils.isEmpty(recordList)) {
            log.debug("未查询到违停的违规信息");
            return CommonResponse.ok(null);
        }
        // 获取entityId 去重
        Set<String> entityIdSet = new HashSet<>();
        // A car with several records is counted once: records for entities A, A, B give the list
        // [A, B] and a quantity of 2. The list order follows HashSet iteration, not record order.
        recordList.forEach(action -> entityIdSet.add(action.getEntityId()));
        List<String> entityIdList = new ArrayList(entityIdSet);
        infoBean.setEntityIdList(entityIdList);
        infoBean.setQuantity(entityIdList.size());
        // Runs after the id list and quantity are set on the bean; on false the method returns
        // without raising an alarm.
        if (super.getAlarmLevelMapByMapArea(infoBean) == false) {
            log.debug("报警等级为空");
            return CommonResponse.ok(null);
        }
        // 拼装报警信息
        infoBean.setAlarmMemo(getAlarmMemo(infoBean));
        // 新增报警信息
        log.debug("新增报警信息...");
        return super.triggerWorkerAlarmEvent(infoBean);
    }

    /**
     * Each car label is the resource tool name, followed by the licensePlate value from the tool's
     * extended-attribute JSON in parentheses when it is non-empty. Labels are joined with commas.
     * When no tools match the ids, the bean's own entity name and plate are used instead.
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
                // Removes the trailing comma; the builder cannot be empty here because each tool
                // appends at least one comma. Tools Car1 with plate P1 and Car2 with no plate give
                // Car1(P1),Car2.
                carNameString = carNameStringBuilder.deleteCharAt(carNameStringBuilder.length() - 1).toString();
            } else {
                carNameString = infoBean.getLicensePlateNumber() == null ? infoBean.getEntityName() :
                        infoBean.getEntityName() + "(" + infoBean.getLicensePlateNumber() + ")";
            }

            // 按照配置的push内容进行push
            Map<String, Object> conditionMap = new HashMap<>();
            conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
            conditionMap.put("alarmEntityType", infoBean.getEntityType());
            // The map area id is passed as the alarm entity id, so push content is configured per
            // area and alarm type.
            conditionMap.put("alarmEntityId", infoBean.getMapAreaId());
            Map<String, Object> alarmPushMap = entityAlarmPushQuery.queryPushContentAndMethodByConditions(new CommonRequest(conditionMap)).getData();
            if (alarmPushMap == null || alarmPushMap.get("pushContent") == null) {
                // 默认push
                return defaultAlarmMemo(carNameString, infoBean);
            } else {
                String pushContent = alarmPushMap.get("pushContent").toString();
                // Content shorter than three characters is treated as unconfigured and gets the
                // default wording.
                if (pushContent.length() < 3) {
                    // 默认push
                    return defaultAlarmMemo(carNameString, infoBean);
                } else {
                    // 如果push包含 【】标签，需要处理动态标签
                    if (pushContent.indexOf("【") != -1 && pushContent.indexOf("】") != -1) {
                        // The holder is filled in order, template first and then parameters,
                        // before getMessageInfo produces the text.
                        MessagePushContextHolder.setMessageTemplate(pushContent);
                        Map<String, String> param = new HashMap<>();
                        param.put("alarmLevel",infoBean.getAlarmLevelName());
                        MessagePushContextHolder.add(param);
                        return MessagePushContextHolder.getMessageInfo();
                    } else {
                        // Plain content is prefixed with the car labels, for example
                        // Car1(P1),Car2: followed by the configured text.
                        return carNameString + ":" + pushContent;
                    }
                }
            }
        } catch (Exception e) {
            log.error("carParking end getAlarmMemo is error:" + JSON.toJSONString(infoBean), e);
            String carName = infoBean.getLicensePlateNumber() == null ? infoBean.getEntityName() :
                    infoBean.getEntityName() + "(" + infoBean.getLicensePlateNumber() + ")";
            return defaultAlarmMemo(carName, infoBean);
        }
    }

    /**
     * Default wording is the car label, then the alarm location (or the map area name when the
     * location is null), then the fixed phrase for parking illegally outside.
     */
    private String defaultAlarmMemo(String carName, ViolationAlarmInfoBean infoBean) {
        String location = infoBean.getAlarmLocation() == null ? infoBean.getMapAreaName() : infoBean.getAlarmLocation();
        return carName + "在" + location + "外违规停车";
    }
}
