/*
 * Raises a tool-offline alarm unless an unclosed one already exists for the violation bean. A new
 * alarm gets a fixed quantity of 1 and an alarm level from the inherited per-tool lookup. Its memo
 * comes from a configured push template or a default sentence, and it is then raised through the
 * inherited tool-alarm event. Unlike the low-battery handling, an existing open alarm is never
 * closed or replaced; the call simply returns an empty success.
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
public class ToolOfflineIniAlarmProcessor extends PublicAlarmProcessor implements AlarmTaskProcessor {

    private static final Logger log = LoggerFactory.getLogger(ToolOfflineIniAlarmProcessor.class);

    @Autowired
    IndividualQuery individualQuery;

    @Override
    public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception {
        //设置工器具离线 起始处理类
        log.debug("ini toolLowpower alarm processor");

        //判断是否已有报警信息,有则直接返回
        List<WorkTaskIndoorAlarm> taskList = workTaskIndoorAlarmQuery.queryWorkTaskIndoorAlarmListByNotClose(new CommonRequest(infoBean)).getData();
        // Any open alarm ends the call, so repeated offline reports matching the same bean do not
        // create a second alarm or change its level.
        if(CollectionUtils.isNotEmpty(taskList)){
            log.debug("已存在报警信息");
            return CommonResponse.ok(null);
        }
        //---------------工器具离线：设置离线单位分钟数
        infoBean.setQuantity(1);
        //具体资源的报警等级
        if(!super.getAlarmLevelMapByResourceTool(infoBean)){
            // When no level is configured for this tool, no alarm is raised, but the call still
            // returns success.
            log.debug("报警等级为空");
            return CommonResponse.ok(null);
        }
        // The quantity was set to 1 before the level lookup, so the level choice and the memo both
        // see 1 and the memo reports 1min.
        infoBean.setAlarmMemo(getAlarmMemo(infoBean));
        CommonResponse eventHandleResult = super.triggerToolAlarmEvent(infoBean);
        return eventHandleResult;
    }

    /**
     * Builds the memo from the push content configured for this alarm type and entity. Missing
     * content, or content shorter than 3 characters, gives the default sentence. Content lacking
     * either 【 or 】 is returned verbatim. Content containing both is filled as a template through
     * MessagePushContextHolder. Any exception is logged together with the bean as JSON and falls
     * back to the default sentence.
     */
    private  String getAlarmMemo(ViolationAlarmInfoBean infoBean) {
        try {
            Map<String, Object> conditionMap = new HashMap<>();
            conditionMap.put("alarmTypeCode",infoBean.getAlarmTypeCode());
            conditionMap.put("alarmEntityType",infoBean.getEntityType());
            conditionMap.put("alarmEntityId",infoBean.getEntityId());
            Map<String, Object> alarmPushMap = entityAlarmPushQuery.queryPushContentAndMethodByConditions(new CommonRequest(conditionMap)).getData();
            if(alarmPushMap!=null&&alarmPushMap.get("pushContent")!=null){
                //模板消息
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
                    Map<String,String> param = new HashMap<>();
                    param.put("alarmLevel",infoBean.getAlarmLevelName());
                    param.put("toolName",infoBean.getEntityName());
                    param.put("toolCode",infoBean.getEntityCode());
                    //人员数据
                    String userCode = "";
                    String userName = "";
                    String userJobPositionId = "";
                    String userMobileNumber = "";
                    // The worker fields stay empty strings when the related employee lookup
                    // returns an empty map, so the template still renders.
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
                    // The offline duration comes from the fixed quantity, so it renders as 1min.
                    param.put("offlineDuration",infoBean.getQuantity().toString()+"min");
                    MessagePushContextHolder.add(param);
                    return MessagePushContextHolder.getMessageInfo();
                }
            }else{
                //无消息内容
                return defaultAlarmMemo(infoBean);
            }
        } catch (Exception e){
            log.error("toolOffline ini getAlarmMemo is error:"+ JSON.toJSONString(infoBean), e);
            //报错消息内容
            return defaultAlarmMemo(infoBean);
        }
    }

    /**
     * The fallback memo uses name, code and quantity: a tool named Drill with code T01 gives
     * Drill(T01)离线1min.
     */
    private String defaultAlarmMemo(ViolationAlarmInfoBean infoBean){
        return infoBean.getEntityName()+"("+infoBean.getEntityCode()+")离线"+infoBean.getQuantity()+ "min";
    }
}
