/*
 * Lists the push content entries stored for one alarm type, looked up by the alarm type id carried
 * in the request.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.alarm.AlarmPushContext;
import com.ai.bss.work.indoor.repository.AlarmPushContextRepository;
import com.ai.bss.work.indoor.service.api.alarm.AlarmPushContextQuery;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 报警推送内容接口实现类
 *
 */
@Service
public class AlarmPushContextQueryImpl implements AlarmPushContextQuery {

    @Autowired
    AlarmPushContextRepository alarmPushContextRepository;

    @Override
    public CommonResponse<List<AlarmPushContext>> queryPushContextListByAlarmTypeId(CommonRequest<String> alarmTypeIdRequest) {
        // A null or empty id returns a successful response with an empty list rather than a
        // failure, so callers get a list in both cases.
        if (StringUtils.isEmpty(alarmTypeIdRequest.getData())) {
            return CommonResponse.ok(new ArrayList<>());
        } else {
            List<AlarmPushContext> list = alarmPushContextRepository.findByAlarmTypeId(alarmTypeIdRequest.getData());
            return CommonResponse.ok(list);
        }
    }
}
