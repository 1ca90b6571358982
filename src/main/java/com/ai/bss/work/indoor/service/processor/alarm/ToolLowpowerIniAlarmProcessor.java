/*
 * Starts or updates a low-battery alarm for a tool from a violation report. The handler clamps the
 * reported charge to 0..100 and asks the inherited helper for this tool's alarm level. It stops
 * with an empty success response when the reading or the level is missing. If an unclosed alarm
 * exists and its level differs, that alarm is closed before a new one is raised through the
 * inherited tool-alarm event. The memo comes from a configured push template filled with tool and
 * worker data, or from a fixed fallback sentence.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.person.service.api.IndividualQuery;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;
import com.ai.bss.work.indoor.service.utils.MessagePushContextHolder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ToolLowpowerIniAlarmProcessor  extends PublicAlarmProcessor implements AlarmTaskProcessor {

    private static final Logger log = LoggerFactory.getLogger(ToolLowpowerIniAlarmProcessor.class);

    @Autowired
    IndividualQuery individualQuery;

    @Override
    public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception {
        //设置工器具低电量 起始处理类
        log.debug("ini toolLowpower alarm processor");
        // A missing reading is not an error: the call returns success with no data and no alarm is
        // queried or raised.
        if(infoBean.getQuantity()==null){
            log.debug("报警值为空");
            return CommonResponse.ok(null);
        }else if(infoBean.getQuantity() < 0){
            // Clamping keeps the percentage in 0..100, so a reading of -5 becomes 0 and 130
            // becomes 100 before the level lookup and the memo use it.
            infoBean.setQuantity(0);
        }else if(infoBean.getQuantity() > 100){
            infoBean.setQuantity(100);
        }
        //具体资源的报警等级
        if(!super.getAlarmLevelMapByResourceTool(infoBean)){
            // A false result from the inherited level lookup ends the call with an empty success
            // before any existing alarm is checked.
            log.debug("报警等级为空");
            return CommonResponse.ok(null);
        }
        //判断是否已有报警信息，有且报警等级改变则关闭，再增报警信息
        List<WorkTaskIndoorAlarm> taskList = workTaskIndoorAlarmQuery.queryWorkTaskIndoorAlarmListByNotClose(new CommonRequest(infoBean)).getData();
        if(CollectionUtils.isNotEmpty(taskList)){
            log.debug("已存在报警信息");
            // Only the first open alarm is examined; its work task id is copied onto the bean, so
            // the close call and the trigger call below receive it.
            WorkTaskIndoorAlarm task = taskList.get(0);
            infoBean.setAlarmWorkTaskId(task.getWorkTaskId()); //添加当前告警id

            // An equal level means the open alarm already matches this reading, so nothing is
            // closed or raised.
            if(task.getAlarmLevelId().equals(infoBean.getAlarmLevelId())){
                //报警等级未改变
                log.debug("报警等级未改变");
                return CommonResponse.ok(null);
            }
            log.debug("报警等级改变：需关闭原报警信息，增加新的报警信息");
            // The old alarm is closed before the new one is raised, so only the alarm with the new
            // level stays open.
            CommonResponse result = workTaskIndoorAlarmCommand.autoCloseAlarmTaskByViolationInfo(new CommonRequest(infoBean));
            result.getData();
        }else{
            log.debug("新的报警信息");
        }
        //---------------插入报警信息
        infoBean.setAlarmLocation("--");
        // The memo is built only after clamping and the level lookup, because it uses the clamped
        // quantity and the level name.
        infoBean.setAlarmMemo(getAlarmMemo(infoBean));
        CommonResponse eventHandleResult = super.triggerToolAlarmEvent(infoBean);
        return eventHandleResult;
    }

    /**
     * Builds the memo from the push content configured for this alarm type and entity. Missing
     * content, or content shorter than 3 characters, gives the default sentence. Content lacking
     * either 【 or 】 is returned verbatim. Content containing both is used as a template and filled
     * through MessagePushContextHolder. Any exception is logged together with the bean as JSON and
     * also yields the default sentence.
     */
    private String getAlarmMemo(ViolationAlarmInfoBean infoBean) {
        try {
            Map<String, Object> conditionMap = new HashMap<>();
            conditionMap.put("alarmTypeCode",infoBean.getAlarmTypeCode());
            conditionMap.put("alarmEntityType",infoBean.getEntityType());
            conditionMap.put("alarmEntityId",infoBean.getEntityId());
            Map<String, Object> alarmPushMap = entityAlarmPushQuery.queryPushContentAndMethodByConditions(new CommonRequest(conditionMap)).getData();
            if(alarmPushMap!=null&&alarmPushMap.get("pushContent")!=null){
                String pushContent = alarmPushMap.get("pushContent").toString();
                if(pushContent.length()<3){
                    //无正常消息内容
                    return defaultAlarmMemo(infoBean);
                }else if(pushContent.indexOf("【")==-1 || pushContent.indexOf("】")==-1){
                    //单纯消息内容
                    return pushContent;
                }else {
                    //定制消息内容
                    MessagePushContextHolder.setMessageTemplate(pushContent);
                    // The map keys are the template's placeholder names; the template is set on
                    // the holder before these parameters are added.
                    Map<String,String> param = new HashMap<>();
                    param.put("alarmLevel",infoBean.getAlarmLevelName());
                    param.put("toolName",infoBean.getEntityName());
                    param.put("toolCode",infoBean.getEntityCode());
                    //人员数据
                    String userCode = "";
                    String userName = "";
                    String userJobPositionId = "";
                    String userMobileNumber = "";
                    // The worker fields start as empty strings, so the template still renders when
                    // the related employee is not found or the query returns an empty map.
                    Map<String,Object> relWorkerMap = individualQuery.queryOneIndividualById(new CommonRequest(infoBean.getRelWorkEmployeeId())).getData();
                    if(MapUtils.isNotEmpty(relWorkerMap)){
                        userCode = TypeUtils.castToString(relWorkerMap.get("userCode"));
                        userName = TypeUtils.castToString(relWorkerMap.get("name"));
                        userJobPositionId = TypeUtils.castToString(relWorkerMap.get("mainJobPositionId"));
                        userMobileNumber = TypeUtils.castToString(relWorkerMap.get("mainWirelessCall"));
                    }
                    param.put("userCode",userCode);
                    param.put("userName",userName);
                    param.put("userJobPositionId",userJobPositionId);
                    param.put("userMobileNumber",userMobileNumber);
                    // The clamped quantity gets a percent sign, so a reading of 15 renders as 15%.
                    param.put("battleLevel",infoBean.getQuantity().toString()+"%");
                    MessagePushContextHolder.add(param);
                    return MessagePushContextHolder.getMessageInfo();
                }
            }else{
                //无消息内容
                return defaultAlarmMemo(infoBean);
            }
        } catch (Exception e){
            log.error("toolLowpower ini getAlarmMemo is error:"+ JSON.toJSONString(infoBean), e);
            //报错消息内容
            return defaultAlarmMemo(infoBean);
        }
    }

    /**
     * The fallback memo uses the name, code and clamped quantity: a tool named Drill with code T01
     * at 15 gives Drill(T01)电量低于15%.
     */
    private String defaultAlarmMemo(ViolationAlarmInfoBean infoBean) {
        return  infoBean.getEntityName()+"("+infoBean.getEntityCode()+")电量低于"+infoBean.getQuantity()+"%";
    }
}
