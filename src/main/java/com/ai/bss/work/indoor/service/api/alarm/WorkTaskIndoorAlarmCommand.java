/*
 * Moves indoor alarm work tasks through their states, either one at a time by String work task id
 * or from violation data. Each single-task step returns the affected WorkTaskIndoorAlarm.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;

import java.util.List;

/**
 * 报警工单处理
 */
public interface WorkTaskIndoorAlarmCommand {
    CommonResponse<WorkTaskIndoorAlarm> confirmAlarmTask(CommonRequest<String> workTaskIdRequest);

    CommonResponse<WorkTaskIndoorAlarm> falseAlarmTask(CommonRequest<String> workTaskIdRequest);

    CommonResponse<WorkTaskIndoorAlarm> closeAlarmTask(CommonRequest<String> workTaskIdRequest);

    CommonResponse<WorkTaskIndoorAlarm> deleteAlarmTask(CommonRequest<String> workTaskIdRequest);

    /**
     * The two calls taking a ViolationAlarmInfoBean return a list of alarms; one matches by
     * violation info, the other by entity type.
     */
    CommonResponse<List<WorkTaskIndoorAlarm>> autoCloseAlarmTaskByViolationInfo(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest);

    CommonResponse<List<WorkTaskIndoorAlarm>> autoCloseAlarmTaskByEntityType(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest);

    /**
     * This call takes the alarm list directly and returns no payload.
     */
    CommonResponse<Void> autoCloseAlarmTaskByAlarmList(CommonRequest<List<WorkTaskIndoorAlarm>> alarmListRequest);
}
