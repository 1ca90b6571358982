/*
 * Returns alarm types from AlarmTypeRepository, always ordered by ascending priority. It can
 * return every type, or filter them by exclusive group or by entity type. A null request or an
 * empty string yields an ok response with null data instead of an error.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.AlarmType;
import com.ai.bss.work.indoor.repository.AlarmTypeRepository;
import com.ai.bss.work.indoor.service.api.alarm.AlarmTypeQuery;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class AlarmTypeQueryImpl implements AlarmTypeQuery {
    @Autowired
    AlarmTypeRepository alarmTypeRepository;

    @Override
    public CommonResponse<List<AlarmType>> queryAllAlarmType() {
        // Sorts on the "priority" property, the same order that the OrderByPriorityAsc derived
        // queries below use.
        Sort sort=Sort.by(Sort.Direction.ASC,"priority");
        List<AlarmType> list=alarmTypeRepository.findAll(sort);

        return CommonResponse.ok(list);
    }

    @Override
    public CommonResponse<List<AlarmType>> queryAlarmTypeByBusinessCode(CommonRequest<String> businessCodeRequest) {

        if(businessCodeRequest == null || StringUtils.isEmpty(businessCodeRequest.getData())) {
            return CommonResponse.ok(null);
        }

        // The business code is matched against the exclusiveGroup property of AlarmType.
        List<AlarmType> list=alarmTypeRepository.findByExclusiveGroupOrderByPriorityAsc(businessCodeRequest.getData());

        return CommonResponse.ok(list);
    }

    @Override
    public CommonResponse<List<AlarmType>> queryAlarmTypeByEntityType(CommonRequest<String> entityTypeRequest) {
        if(entityTypeRequest == null || StringUtils.isEmpty(entityTypeRequest.getData())) {
            return CommonResponse.ok(null);
        }

        List<AlarmType> list=alarmTypeRepository.findByEntityTypeOrderByPriorityAsc(entityTypeRequest.getData());

        return CommonResponse.ok(list);
    }
}
