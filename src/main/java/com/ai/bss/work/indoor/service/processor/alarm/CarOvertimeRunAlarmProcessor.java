/*
 * Handles a running car overtime violation. It first looks up the alarm level for the map area,
 * then compares it with the first not-yet-closed alarm of the same kind. An unchanged level leaves
 * that alarm running and returns an ok response with no data. A changed level, or no open alarm,
 * closes any open alarms found and raises a new one whose memo comes from the configured push
 * content or a default overtime text.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;
import com.ai.bss.work.indoor.service.utils.MessagePushContextHolder;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CarOvertimeRunAlarmProcessor extends PublicAlarmProcessor implements AlarmTaskProcessor {
    private static final Logger log = LoggerFactory.getLogger(CarOvertimeRunAlarmProcessor.class);


    @Override
    public CommonResponse triggerAlarmTaskEven( ViolationAlarmInfoBean infoBean ) throws Exception {
        log.debug("run carOvertime alarm processor");
        // 先获取该违规对应的报警等级
        if(!super.getAlarmLevelMapByMapArea(infoBean)){
            log.debug("报警等级为空");
            return CommonResponse.ok(null);
        }
        // 判断是否有未关闭的同类报警，报警等级未变则继续发生中，否则关闭之前的报警
        List<WorkTaskIndoorAlarm> taskList = workTaskIndoorAlarmQuery.queryWorkTaskIndoorAlarmListByNotClose(new CommonRequest(infoBean)).getData();
        if(CollectionUtils.isNotEmpty(taskList)){
            // Only the first open alarm's level is compared, and it must be non-null since equals
            // is called on it; e.g. open level 2 with new level 2 returns here, new level 3 closes
            // and re-raises.
            if(taskList.get(0).getAlarmLevelId().equals(infoBean.getAlarmLevelId())){
                log.debug("报警等级未改变");
                return CommonResponse.ok(null);
            }
            // Every open alarm in the list is closed, not just the first one.
            workTaskIndoorAlarmCommand.autoCloseAlarmTaskByAlarmList(new CommonRequest(taskList));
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
        try{
            // 查询报警推送信息
            Map<String, Object> conditionMap = new HashMap<>();
            conditionMap.put("alarmTypeCode", infoBean.getAlarmTypeCode());
            conditionMap.put("alarmEntityType", infoBean.getEntityType());
            conditionMap.put("alarmEntityId", infoBean.getMapAreaId());
            Map<String, Object> alarmPushMap = entityAlarmPushQuery.queryPushContentAndMethodByConditions(new CommonRequest(conditionMap)).getData();
            // 无推送内容时使用默认报警内容
            if(alarmPushMap == null || alarmPushMap.get("pushContent") == null){
                return defaultAlarmMemo(infoBean);
            }
            String pushContent = alarmPushMap.get("pushContent").toString();
            // Content shorter than three characters counts as not configured.
            if(pushContent.length() < 3){
                return defaultAlarmMemo(infoBean);
            }
            if(pushContent.indexOf("【") == -1 || pushContent.indexOf("】") == -1){
                // Plain content is returned as is, with no car name added, unlike the crossover
                // processors.
                return pushContent;
            }
            // Content with both markers is a template filled with the alarm level name.
            MessagePushContextHolder.setMessageTemplate(pushContent);
            Map< String,String > param= new HashMap<>();
            param.put("alarmLevel", infoBean.getAlarmLevelName());
            MessagePushContextHolder.add(param);
            return MessagePushContextHolder.getMessageInfo();
        }catch (Exception e){
            log.error("carOvertime run getAlarmMemo is error:"+JSON.toJSONString(infoBean), e);
        }
        // Reached only after an exception, which yields the default memo.
        return defaultAlarmMemo(infoBean);
    }

    private String defaultAlarmMemo(ViolationAlarmInfoBean infoBean){
        // A null or zero quantity becomes 1; e.g. quantity 0 gives "...停留超时1min" and 15 gives
        // "...停留超时15min".
        int num = infoBean.getQuantity()!=null && infoBean.getQuantity() >= 1? infoBean.getQuantity() : 1;
        String carName = infoBean.getLicensePlateNumber() == null? infoBean.getEntityName() : infoBean.getEntityName()+"("+infoBean.getLicensePlateNumber()+")";
        // Location prefers alarmLocation and falls back to the map area name.
        String location = infoBean.getAlarmLocation() == null? infoBean.getMapAreaName() : infoBean.getAlarmLocation();
        return carName+"在"+location+"停留超时"+num+"min";
    }

}
