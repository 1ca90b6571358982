/*
 * Handles the end of a car crossover violation in a map area. It first auto-closes the running
 * alarms of this type for the entity type. It then checks whether violation records of the same
 * alarm type, entity type and map area still exist. If some do, a fresh alarm is raised for the
 * distinct entity ids still in violation, with a level from the map area and a memo built from car
 * names, plates and any configured push content. If none do, or no level is found, the closed
 * alarms stay closed and an ok response with no data is returned.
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
public class CarCrossoverEndAlarmProcessor extends PublicAlarmProcessor implements AlarmTaskProcessor {
    private static final Logger log = LoggerFactory.getLogger(CarCrossoverEndAlarmProcessor.class);

    @Autowired
    ResourceToolQuery resourceToolQuery;

    @Override
    public CommonResponse triggerAlarmTaskEven( ViolationAlarmInfoBean infoBean ) throws Exception {
        log.debug("end carCrossover alarm processor");
        // 关闭该类型发生中的告警
        List<WorkTaskIndoorAlarm> alarmList = workTaskIndoorAlarmCommand.autoCloseAlarmTaskByEntityType(new CommonRequest(infoBean)).getData();
        // 查询区域是否还有该类型实体越限
        Map<String, Object> conditionMap = new HashMap<>();
        // Records are matched by alarm type, entity type and map area, not by entity id, so every
        // car of this type still in the area counts.
        conditionMap.put("alarmTypeId", infoBean.getAlarmTypeCode());
        conditionMap.put("entityType", infoBean.getEntityType());
        conditionMap.put("mapAreaId", infoBean.getMapAreaId());
        List<ViolationRecord> recordList = violationRecordQuery.queryViolationRecordByConditions(new CommonRequest(conditionMap)).getData();
        if(CollectionUtils.isEmpty(recordList)){
            log.debug("未查询到越限的违规信息");
            return CommonResponse.ok(null);
        }

        // 设置本次告警的实体id、实体数量
        Set<String> entityIdSet = new HashSet<>();
        // The set collapses several records for one car into one id; e.g. records for cars A, A
        // and B give the id list [A, B] and quantity 2.
        recordList.forEach(action -> entityIdSet.add(action.getEntityId()));
        List<String> entityIdList = new ArrayList<>(entityIdSet);
        infoBean.setEntityIdList(entityIdList);
        infoBean.setQuantity(entityIdList.size());
        // 设置本次告警等级
        if(!super.getAlarmLevelMapByMapArea(infoBean)){
            log.debug("报警等级为空");
            return CommonResponse.ok(null);
        }
        // 设置报警内容
        infoBean.setAlarmMemo(getAlarmMemo(infoBean));
        log.debug("新增报警信息...");
        return super.triggerWorkerAlarmEvent(infoBean);
    }

    /**
     * 报警内容
     * @param infoBean 规则信息
     * @return 报警内容
     */
    private String getAlarmMemo(ViolationAlarmInfoBean infoBean){
        // Any exception from the lookups or the JSON parsing is logged and ends in the default
        // memo built from the bean's own entity name and plate.
        try{
            String carNameString = "";
            List<ResourceTool> carList = resourceToolQuery.queryResourceToolListById(new CommonRequest(infoBean.getEntityIdList())).getData();
            StringBuilder carNameStringBuilder = new StringBuilder();
            if(CollectionUtils.isNotEmpty(carList)){
                for(ResourceTool resourceTool : carList){
                    String licensePlate = null;
                    if(StringUtils.isNotEmpty(resourceTool.getExtendedAttribute())){
                        // extendedAttribute holds a JSON object; a non-empty licensePlate is added
                        // in brackets, e.g. name Truck1 with plate X1 gives "Truck1(X1)".
                        JSONObject jsonObject = JSON.parseObject(resourceTool.getExtendedAttribute());
                        licensePlate = jsonObject.getString("licensePlate");
                    }
                    String carName = StringUtils.isEmpty(licensePlate)?resourceTool.getResourceToolName():resourceTool.getResourceToolName()+"("+licensePlate+")";
                    carNameStringBuilder.append(carName).append(",");
                }
                // The list is non-empty here, so the builder ends with a comma and dropping the
                // last character leaves "A,B" style text.
                carNameString = carNameStringBuilder.deleteCharAt(carNameStringBuilder.length()-1).toString();
            }else{
                // When no car is found by id, the triggering entity's name and plate stand in.
                carNameString = infoBean.getLicensePlateNumber() == null? infoBean.getEntityName() : infoBean.getEntityName()+"("+infoBean.getLicensePlateNumber()+")";
            }
            // 查询报警推送信息
            Map<String, Object> conditionMap = new HashMap<>();
            conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
            conditionMap.put("alarmEntityType", infoBean.getEntityType());
            conditionMap.put("alarmEntityId", infoBean.getMapAreaId());
            Map<String, Object> alarmPushMap = entityAlarmPushQuery.queryPushContentAndMethodByConditions(new CommonRequest(conditionMap)).getData();
            // 默认有多少辆车非法闯入
            if(alarmPushMap == null || alarmPushMap.get("pushContent") == null){
                // Without configured push content the memo reads "<cars>非法闯入<location>".
                return defaultAlarmMemo(carNameString, infoBean);
            }
            String pushContent = alarmPushMap.get("pushContent").toString();
            // Content shorter than three characters is treated as if none were configured.
            if(pushContent.length() < 3){
                return defaultAlarmMemo(carNameString, infoBean);
            }
            // Content lacking either 【 or 】 is plain text and is prefixed with the car names and a
            // colon.
            if(pushContent.indexOf("【") == -1 || pushContent.indexOf("】") == -1){
                return carNameString+":"+pushContent;
            }
            // Content with both markers is a template filled with the alarm level name; the car
            // names are not added in this case.
            MessagePushContextHolder.setMessageTemplate(pushContent);
            Map< String,String > param= new HashMap<>();
            param.put("alarmLevel", infoBean.getAlarmLevelName());
            MessagePushContextHolder.add(param);
            return MessagePushContextHolder.getMessageInfo();
        }catch (Exception e){
            log.error("carCrossover end getAlarmMemo is error:"+JSON.toJSONString(infoBean), e);
        }

        String carName = infoBean.getLicensePlateNumber() == null? infoBean.getEntityName() : infoBean.getEntityName()+"("+infoBean.getLicensePlateNumber()+")";
        return defaultAlarmMemo(carName,infoBean);
    }

    private String defaultAlarmMemo(String carName, ViolationAlarmInfoBean infoBean){
        // Location prefers alarmLocation and falls back to the map area name.
        String location = infoBean.getAlarmLocation() == null? infoBean.getMapAreaName() : infoBean.getAlarmLocation();
        return carName+"非法闯入"+location;
    }
}
