/*
 * Ends a tool-offline alarm by passing the violation bean straight to the alarm command's
 * automatic close and returning that command's response unchanged.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskIndoorAlarmCommand;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ToolOfflineEndAlarmProcessor implements AlarmTaskProcessor {

    private static final Logger log = LoggerFactory.getLogger(ToolOfflineEndAlarmProcessor.class);

    @Autowired
    WorkTaskIndoorAlarmCommand workTaskIndoorAlarmCommand;

    @Override
    public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception {
        //工器具离线 结束处理类
        log.debug("end toolOffline alarm processor");
        // No level lookup or existing-alarm check happens here, so the outcome depends only on
        // what the close call decides for this bean.
        return workTaskIndoorAlarmCommand.autoCloseAlarmTaskByViolationInfo(new CommonRequest(infoBean));
    }
}
