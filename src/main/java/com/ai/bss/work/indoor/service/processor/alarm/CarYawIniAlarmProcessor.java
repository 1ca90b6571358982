/*
 * Handles the start of a car-yaw alarm: it finds violation records for the bean's alarm type,
 * entity type and map area, and stops with an ok response carrying no data when there are none.
 * The distinct entity ids become the bean's entity list and quantity for the inherited area-based
 * level lookup. Only after a level is found does it close existing alarm tasks for the entity
 * type. It then builds a memo and raises the alarm and push events through
 * triggerWorkerAlarmEvent.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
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
public class CarYawIniAlarmProcessor extends PublicAlarmProcessor implements AlarmTaskProcessor {

    private static final Logger log = LoggerFactory.getLogger(CarYawIniAlarmProcessor.class);

    @Autowired
    ResourceToolQuery resourceToolQuery;


    @Override
    public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception {
        log.debug("ini carYaw alarm processor");
        //查询该区域内此类型的违规记录，没有则不触发
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("alarmTypeId", infoBean.getAlarmTypeCode());
        conditionMap.put("entityType", infoBean.getEntityType());
        conditionMap.put("mapAreaId", infoBean.getMapAreaId());
        List<ViolationRecord> recordList = violationRecordQuery.queryViolationRecordByConditions(new CommonRequest<>(conditionMap)).getData();
        // Nothing else runs without records, so no alarm task is closed and no event is raised.
        if (CollectionUtils.isEmpty(recordList)) {
            log.debug("未查询到禁止离开的违规信息");
            return CommonResponse.ok(null);
        }
        //获取该类型告警详细信息
        Set<String> entityIdSet = new HashSet<>();
        // Duplicate ids collapse, so records for cars c1, c1 and c2 give a list of two ids and a
        // quantity of 2.
        recordList.forEach(action -> entityIdSet.add(action.getEntityId()));
        List<String> entityIdList = new ArrayList<>(entityIdSet);
        infoBean.setEntityIdList(entityIdList);
        infoBean.setQuantity(entityIdList.size());
        // On success the lookup has stored alarmLevelId and alarmLevelName on the bean; on failure
        // the call ends with no task closed.
        if (!super.getAlarmLevelMapByMapArea(infoBean)) {
            log.debug("报警等级为空");
            return CommonResponse.ok(null);
        }
        //若告警任务存在则关闭任务
        workTaskIndoorAlarmCommand.autoCloseAlarmTaskByEntityType(new CommonRequest<>(infoBean)).getData();
        //生成报警备注
        infoBean.setAlarmMemo(getAlarmMemo(infoBean));
        log.debug("新增报警信息...");
        return super.triggerWorkerAlarmEvent(infoBean);

    }

    /**
     * Builds the alarm memo, trying the area's configured push content first and falling back to
     * default text when it is absent, too short, or an exception occurs.
     */
    private String getAlarmMemo(ViolationAlarmInfoBean infoBean) {
        try {
            String carNameString = "";
            //车辆的名称加上车牌号
            List<ResourceTool> carList = resourceToolQuery.queryResourceToolListById(new CommonRequest<>(infoBean.getEntityIdList())).getData();
            StringBuilder carNameStringBuilder = new StringBuilder();
            if (CollectionUtils.isNotEmpty(carList)) {
                for (ResourceTool resourceTool : carList) {
                    String licensePlate = null;
                    // An empty extended attribute skips JSON parsing and leaves the plate null, so
                    // the bare tool name is used.
                    if (StringUtils.isNotEmpty(resourceTool.getExtendedAttribute())) {
                        JSONObject jsonObject = JSON.parseObject(resourceTool.getExtendedAttribute());
                        licensePlate = jsonObject.getString("licensePlate");
                    }
                    String carName = StringUtils.isEmpty(licensePlate) ? resourceTool.getResourceToolName() : resourceTool.getResourceToolName() + "(" + licensePlate + ")";
                    carNameStringBuilder.append(carName).append(",");
                }
                // The loop appends a comma after every name, so the last character is always a
                // comma and is removed here.
                carNameString = carNameStringBuilder.deleteCharAt(carNameStringBuilder.length() - 1).toString();
            } else {
                // Used when the tool query returns nothing: the bean's entity name, plus its plate
                // in parentheses only when the plate is not null.
                carNameString = infoBean.getLicensePlateNumber() == null ? infoBean.getEntityName() : infoBean.getEntityName() + "(" + infoBean.getLicensePlateNumber() + ")";
            }
            Map<String, Object> conditionMap = new HashMap<>();
            conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
            conditionMap.put("alarmEntityType", infoBean.getEntityType());
            conditionMap.put("alarmEntityId", infoBean.getMapAreaId());
            Map<String, Object> alarmPushMap = entityAlarmPushQuery.queryPushContentAndMethodByConditions(new CommonRequest<>(conditionMap)).getData();
            if (alarmPushMap == null || alarmPushMap.get("pushContent") == null) {
                //默认文案
                return defaultAlarmMemo(carNameString, infoBean);
            }
            String pushContent = alarmPushMap.get("pushContent").toString();
            // Content under three characters gets the default text rather than being used as a
            // fixed or dynamic message.
            if (pushContent.length() < 3) {
                //默认文案
                return defaultAlarmMemo(carNameString, infoBean);
            }
            // Both 【 and 】 must be present for the dynamic path; otherwise the content is appended
            // after the car names and a colon.
            if (pushContent.indexOf("【") == -1 || pushContent.indexOf("】") == -1) {
                //固定文案
                return carNameString + ":" + pushContent;
            } else {
                //动态文案
                MessagePushContextHolder.setMessageTemplate(pushContent);
                Map<String, String> param = new HashMap<>();
                // The level name comes from the earlier lookup, which is why the memo is built
                // after that lookup succeeds.
                param.put("alarmLevel", infoBean.getAlarmLevelName());
                MessagePushContextHolder.add(param);
                return MessagePushContextHolder.getMessageInfo();
            }
        } catch (Exception e) {
            log.error("carYaw ini getAlarmMemo is error:" + JSON.toJSONString(infoBean), e);
            //默认文案
            String carName = infoBean.getLicensePlateNumber() == null ? infoBean.getEntityName() : infoBean.getEntityName() + "(" + infoBean.getLicensePlateNumber() + ")";
            // Any failure, including a JSON parse error on an extended attribute, ends here with
            // the bean's own name and plate.
            return defaultAlarmMemo(carName, infoBean);
        }
    }

    private String defaultAlarmMemo(String carName, ViolationAlarmInfoBean infoBean) {
        // The alarm location wins when set; otherwise the map area name is used.
        String location = infoBean.getAlarmLocation() == null ? infoBean.getMapAreaName() : infoBean.getAlarmLocation();
        return carName + "偏航驶出" + location;

    }

}
