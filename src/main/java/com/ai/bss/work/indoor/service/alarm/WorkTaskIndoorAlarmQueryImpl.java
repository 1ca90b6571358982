/*
 * Read-only queries and counts over indoor alarm tasks. Each method passes the request's condition
 * map to WorkTaskIndoorAlarmDao and wraps the result in CommonResponse.ok. The parameterless
 * counters build a map with isClose "0" and reuse the general counters, so they share the same DAO
 * queries and result shapes. Single-task lookup reuses the list query filtered by workTaskId and
 * keeps its first row.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.dao.alarm.WorkTaskIndoorAlarmDao;
import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskIndoorAlarmQuery;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkTaskIndoorAlarmQueryImpl implements WorkTaskIndoorAlarmQuery {

    @Autowired
    WorkTaskIndoorAlarmDao workTaskIndoorAlarmDao;

    /**
     * 告警任务查询
     *
     * @param conditionMapRequest 查询条件
     * @return 告警任务列表
     */
    public CommonResponse<PageBean<Map<String, Object>>> queryWorkTaskIndoorAlarmByConditions(
            CommonRequest<Map<String, Object>> conditionMapRequest) {
        // The condition map, page number and page size reach the DAO unchanged, with no required
        // keys checked here.
        PageBean<Map<String, Object>> queryResult = workTaskIndoorAlarmDao.queryWorkTaskIndoorAlarmPageBeanByConditions(conditionMapRequest.getData(), conditionMapRequest.getPageNumber(), conditionMapRequest.getPageSize());
        return CommonResponse.ok(queryResult);
    }

    /**
     * 告警任务查询
     *
     * @param workTaskIdRequest taskId
     * @return 告警任务
     */
    public CommonResponse<Map<String, Object>> queryWorkTaskIndoorAlarmByWorkTaskId(
            CommonRequest<String> workTaskIdRequest) {
        // A null or empty id returns ok(null) without querying.
        if(StringUtils.isEmpty(workTaskIdRequest.getData())){return CommonResponse.ok(null);}
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("workTaskId", workTaskIdRequest.getData());
        List<Map<String, Object>> resultList = workTaskIndoorAlarmDao.queryWorkTaskIndoorAlarmListByConditions(conditionMap);
        if(CollectionUtils.isEmpty(resultList)){return CommonResponse.ok(null);}
        // Only the first row is returned; if the DAO yields several rows for one id, the rest are
        // dropped.
        return CommonResponse.ok(resultList.get(0));
    }

    /**
     * 告警数量统计分析，按处理标识统计分析
     *
     * @param conditionMapRequest 统计条件
     * @return 统计结果
     */
    public CommonResponse<List<Map<String, Object>>> countWorkTaskIndoorAlarmByStatus(
            CommonRequest<Map<String, Object>> conditionMapRequest) {
        // Like the other count methods, the condition map goes to the DAO unchanged, null
        // included.
        List<Map<String, Object>> list = workTaskIndoorAlarmDao.countWorkTaskByStatus(conditionMapRequest.getData());
        return CommonResponse.ok(list);
    }

    /**
     * 告警数量统计分析，按报警级别统计分析
     *
     * @param conditionMapRequest 统计条件
     * @return 统计结果
     */
    public CommonResponse<List<Map<String, Object>>> countWorkTaskIndoorAlarmByLevel(
            CommonRequest<Map<String, Object>> conditionMapRequest) {
        List<Map<String, Object>> list = workTaskIndoorAlarmDao.countWorkTaskByLevel(conditionMapRequest.getData());
        return CommonResponse.ok(list);
    }

    /**
     * 告警数量统计分析，按报警类型统计分析
     *
     * @param conditionMapRequest 统计条件
     * @return 统计结果
     */
    public CommonResponse<List<Map<String, Object>>> countWorkTaskIndoorAlarmByType(
            CommonRequest<Map<String, Object>> conditionMapRequest) {
        List<Map<String, Object>> list = workTaskIndoorAlarmDao.countWorkTaskByAlarmType(conditionMapRequest.getData());
        return CommonResponse.ok(list);
    }

    /**
     * 告警数量统计分析，按实体类型统计分析
     *
     * @param conditionMapRequest 统计条件
     * @return 统计结果
     */
    public CommonResponse<List<Map<String, Object>>> countWorkTaskIndoorAlarmByEntityType(
            CommonRequest<Map<String, Object>> conditionMapRequest) {
        List<Map<String, Object>> list = workTaskIndoorAlarmDao.countWorkTaskByEntityType(conditionMapRequest.getData());
        return CommonResponse.ok(list);
    }

    /**
     * 告警数量统计分析，整体数量统计
     *
     * @param conditionMapRequest 统计条件
     * @return 统计结果
     */
    public CommonResponse<Integer> countWorkTaskIndoorAlarmByAll(
            CommonRequest<Map<String, Object>> conditionMapRequest) {
        List<Map<String, Object>> list = workTaskIndoorAlarmDao.countWorkTaskByAll(conditionMapRequest.getData());
        // An empty result counts as 0 rather than null.
        if(CollectionUtils.isEmpty(list)){return CommonResponse.ok(0);}
        // Reads the num column of the first row, so a result of [{num: 17}] returns 17.
        Integer totalNum = TypeUtils.castToInt(list.get(0).get("num"));
        return CommonResponse.ok(totalNum);
    }

    /**
     * 查询未关闭告警任务
     *
     * @param infoBeanRequest 条件。alarmTypeCode 告警类型 entityType 实体类型 entityId 实体ID mapAreaId 区域ID
     * @return 告警信息列表
     */
    @Override
    public CommonResponse<List<WorkTaskIndoorAlarm>> queryWorkTaskIndoorAlarmListByNotClose(
            CommonRequest<ViolationAlarmInfoBean> infoBeanRequest) {
        ViolationAlarmInfoBean infoBean = infoBeanRequest.getData();
        // A null bean gives an empty list, whereas the auto-close command answers a null bean with
        // ok(null).
        if(infoBean == null){return CommonResponse.ok(new ArrayList<>());}
        // No field is required here. Null fields go to the DAO as given, unlike the auto-close
        // entry points, which reject missing entity fields.
        List<WorkTaskIndoorAlarm> list =  workTaskIndoorAlarmDao.findWorkTaskListByNotClose(infoBean.getAlarmTypeCode(), infoBean.getEntityType(),infoBean.getEntityId(), infoBean.getMapAreaId());
        return CommonResponse.ok(list);
    }

    /**
     * Counts tasks with isClose "0" by routing through countWorkTaskIndoorAlarmByAll, so an empty
     * DAO result also yields 0 here.
     */
    public CommonResponse<Integer> countWorkTaskIndoorAlarmByNotClose() {
        Map<String, Object> conditionMap = new HashMap<>();
        // isClose set to "0" is the one filter shared by every parameterless counter below.
        conditionMap.put("isClose", "0");
        return countWorkTaskIndoorAlarmByAll(new CommonRequest(conditionMap));
    }

    public CommonResponse<List<Map<String, Object>>> countNotCloseWorkTaskIndoorAlarmByEntityType() {
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("isClose", "0");
        // Same grouping and row shape as countWorkTaskIndoorAlarmByEntityType, limited by the
        // isClose filter.
        return countWorkTaskIndoorAlarmByEntityType(new CommonRequest(conditionMap));
    }

    public CommonResponse<List<Map<String, Object>>> countNotCloseWorkTaskIndoorAlarmByAlarmType() {
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("isClose", "0");
        // Same grouping as countWorkTaskIndoorAlarmByType, limited by the isClose filter.
        return countWorkTaskIndoorAlarmByType(new CommonRequest(conditionMap));
    }

    public CommonResponse<List<Map<String, Object>>> countNotCloseWorkTaskIndoorAlarmByAlarmTypeLevel() {
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("isClose", "0");
        // Same grouping as countWorkTaskIndoorAlarmByLevel, limited by the isClose filter.
        return countWorkTaskIndoorAlarmByLevel(new CommonRequest(conditionMap));
    }

    public CommonResponse<List<Map<String, Object>>> countNotCloseWorkTaskIndoorAlarmByEntityTypeForEntityId() {
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("isClose", "0");
        // Calls the DAO directly, because no public general counter wraps this
        // alarm-type-per-entity grouping.
        List<Map<String, Object>> list = workTaskIndoorAlarmDao.countWorkTaskByAlarmTypeForEntityId(conditionMap);
        return CommonResponse.ok(list);
    }
}
