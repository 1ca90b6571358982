/*
 * Reads alarm push templates and their targets. Template reads go through AlarmPushTemplateDao,
 * which returns rows as maps inside a PageBean. A single template read by id reuses the same
 * condition query, limited to page 1 with a size of 1. Targets can be read either as maps from the
 * DAO or as AlarmPushTarget entities from the repository, and the repository read needs a numeric
 * id.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.dao.alarm.AlarmPushTemplateDao;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.alarm.AlarmPushTarget;
import com.ai.bss.work.indoor.repository.AlarmPushTargetRepository;
import com.ai.bss.work.indoor.service.api.alarm.AlarmPushTemplateQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 报警推送模板模块接口实现类
 *
 */
@Service
public class AlarmPushTemplateQueryImpl implements AlarmPushTemplateQuery {

    @Autowired
    AlarmPushTemplateDao alarmPushTemplateDao;

    @Autowired
    AlarmPushTargetRepository alarmPushTargetRepository;

    /**
     * 功能：根据条件，分页返回推送模板内容
     */
    @Override
    public CommonResponse<PageBean<Map<String, Object>>> queryAlarmPushTemplateByConditions(CommonRequest<Map<String, Object>> conditionMapRequest) {
        // Conditions and paging are passed on unchanged, so how keys filter and how page numbers
        // count is decided by the DAO.
        PageBean<Map<String, Object>> templatePageBean = alarmPushTemplateDao.queryAlarmPushTemplateByConditions(
                conditionMapRequest.getData(), conditionMapRequest.getPageNumber(), conditionMapRequest.getPageSize());
        return CommonResponse.ok(templatePageBean);
    }

    @Override
    public CommonResponse<Map<String, Object>> queryAlarmPushTemplateByTemplateId(CommonRequest<String> templateIdRequest) {
        // Unlike the target reads below, a missing id here throws ComponentBusinessException
        // instead of returning empty data.
        if (StringUtils.isEmpty(templateIdRequest.getData())) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    IndoorResponseCode.PushTemplateBeanMustAvaliable.getCode(),
                    IndoorResponseCode.PushTemplateBeanMustAvaliable.getMessage()));
        } else {
            Map<String, Object> conditionMap = new HashMap<>();
            // The id goes in under the pushTemplateId condition key, so the page of size 1 returns
            // at most that template.
            conditionMap.put("pushTemplateId", templateIdRequest.getData());

            PageBean<Map<String, Object>> templateList = alarmPushTemplateDao.queryAlarmPushTemplateByConditions(conditionMap, 1, 1);
            // When no template matches, the response is successful and holds an empty map, not
            // null.
            if (CollectionUtils.isEmpty(templateList.getData())) {
                return CommonResponse.ok(new HashMap<>());
            } else {
                //只取第一条模板数据
                Map<String, Object> templateMap = templateList.getData().get(0);
                return CommonResponse.ok(templateMap);
            }
        }
    }

    /**
     * 功能：读取推送模板的实体集合
     */
    @Override
    public CommonResponse<List<Map<String, Object>>> queryPushTargetListByTemplateId(CommonRequest<String> templateIdRequest) {
        // An empty id yields an empty list rather than an error.
        if (StringUtils.isEmpty(templateIdRequest.getData())) {
            return CommonResponse.ok(new ArrayList<>());
        } else {
            List<Map<String, Object>> list = alarmPushTemplateDao.queryTargetEntityByPushTemplateId(templateIdRequest.getData());
            return CommonResponse.ok(list);
        }
    }

    /**
     * 功能：读取推送模板的实体集合
     */
    @Override
    public CommonResponse<List<AlarmPushTarget>> queryAlarmPushTargetByTemplateId(CommonRequest<String> templateIdRequest) {
        if (StringUtils.isEmpty(templateIdRequest.getData())) {
            return CommonResponse.ok(new ArrayList<>());
        } else {
            // The id arrives as text, and Long.valueOf throws NumberFormatException when it is not
            // a decimal number, such as "12a".
            Long pushTemplateId = Long.valueOf(templateIdRequest.getData());
            List<AlarmPushTarget> list = alarmPushTargetRepository.findByPushTemplateId(pushTemplateId);
            return CommonResponse.ok(list);
        }
    }
}
