/*
 * Searches and counts indoor alarm work tasks. Methods taking a condition map filter by the
 * caller's keys, while the calls near the end take no filter at all. Grouped counts come back as
 * lists of maps, and totals as a single Integer.
 */
package com.ai.bss.work.indoor.service.api.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;

import java.util.List;
import java.util.Map;

/**
 * 报警工单查询与统计
 */
public interface WorkTaskIndoorAlarmQuery {
    /**
     * The paged search returns loose maps in a PageBean; the lookup by work task id returns a
     * single map.
     */
    CommonResponse<PageBean<Map<String, Object>>> queryWorkTaskIndoorAlarmByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);

    CommonResponse<Map<String, Object>> queryWorkTaskIndoorAlarmByWorkTaskId(CommonRequest<String> workTaskIdRequest);

    /**
     * The grouped counts by status, level, alarm type and entity type share one shape: a condition
     * map goes in and a list of maps comes out.
     */
    CommonResponse<List<Map<String, Object>>> countWorkTaskIndoorAlarmByStatus(CommonRequest<Map<String, Object>> conditionMapRequest);

    CommonResponse<List<Map<String, Object>>> countWorkTaskIndoorAlarmByLevel(CommonRequest<Map<String, Object>> conditionMapRequest);

    CommonResponse<List<Map<String, Object>>> countWorkTaskIndoorAlarmByType(CommonRequest<Map<String, Object>> conditionMapRequest);

    CommonResponse<List<Map<String, Object>>> countWorkTaskIndoorAlarmByEntityType(CommonRequest<Map<String, Object>> conditionMapRequest);

    /**
     * Ungrouped total under the same conditions, returned as an Integer.
     */
    CommonResponse<Integer> countWorkTaskIndoorAlarmByAll(CommonRequest<Map<String, Object>> conditionMapRequest);

    /**
     * Takes the violation bean rather than a map, and returns entities rather than maps.
     */
    CommonResponse<List<WorkTaskIndoorAlarm>> queryWorkTaskIndoorAlarmListByNotClose(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest);

    /**
     * Every call from here on takes no request at all.
     */
    CommonResponse<Integer> countWorkTaskIndoorAlarmByNotClose();

    CommonResponse<List<Map<String, Object>>> countNotCloseWorkTaskIndoorAlarmByEntityType();

    CommonResponse<List<Map<String, Object>>> countNotCloseWorkTaskIndoorAlarmByAlarmType();

    CommonResponse<List<Map<String, Object>>> countNotCloseWorkTaskIndoorAlarmByAlarmTypeLevel();

    CommonResponse<List<Map<String, Object>>> countNotCloseWorkTaskIndoorAlarmByEntityTypeForEntityId();
}
