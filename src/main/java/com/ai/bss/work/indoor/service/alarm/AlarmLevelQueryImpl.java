/*
 * Reads alarm levels, either as the full list or as a single level looked up by its code. Neither
 * method fails on bad input: an empty code or no match returns a successful response with null
 * data.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.AlarmLevel;
import com.ai.bss.work.indoor.repository.AlarmLevelRepository;
import com.ai.bss.work.indoor.service.api.alarm.AlarmLevelQuery;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 报警等级模块接口实现类
 *
 */
@Service
public class AlarmLevelQueryImpl implements AlarmLevelQuery {

    @Autowired
    AlarmLevelRepository alarmLevelRepository;

    @Override
    public CommonResponse<List<AlarmLevel>> queryAllAlarmLevel() {

        // Ascending priority puts priority 1 first in the list the caller receives.
        Sort sort = Sort.by(Sort.Direction.ASC,"priority");
        List<AlarmLevel> list = alarmLevelRepository.findAll(sort);

        return CommonResponse.ok(list);
    }

    @Override
    public CommonResponse<AlarmLevel> queryAlarmLevelByCode(CommonRequest<String> alarmLevelCodeRequest) {
        if(StringUtils.isEmpty(alarmLevelCodeRequest.getData())){
            return CommonResponse.ok(null);
        }else{
            List<AlarmLevel> list = alarmLevelRepository.findByAlarmLevelCode(alarmLevelCodeRequest.getData());
            // Codes are matched as a list, and when several rows share a code only the first one
            // returned is used.
            AlarmLevel level = CollectionUtils.isEmpty(list) ? null : list.get(0);
            return CommonResponse.ok(level);
        }
    }
}
