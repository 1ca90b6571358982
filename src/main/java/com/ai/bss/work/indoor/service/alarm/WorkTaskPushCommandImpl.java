package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskPushCommand;
import com.ai.bss.work.repository.task.WorkTaskRepository;
import com.ai.bss.work.task.model.common.WorkTask;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WorkTaskPushCommandImpl implements WorkTaskPushCommand {

    private final static Logger log = LoggerFactory.getLogger(WorkTaskPushCommandImpl.class);
    @Autowired
    WorkTaskRepository workTaskRepository;

    @Override
    @Transactional
    public CommonResponse<WorkTask> closePushViolationAlarmTaskById(CommonRequest<String> workTaskIdRequest) {
        // An unknown id is not an error: the response is ok with null data and nothing is saved.
        WorkTask workTask = workTaskRepository.findById(workTaskIdRequest.getData()).orElse(null);
        if (workTask == null) {
            return CommonResponse.ok(null);
        }
        // Closing means status END plus a fresh status time; the query side treats any status
        // other than END as unclosed.
        workTask.setStatus("END");
        workTask.setStatusTime(new Date());
        workTaskRepository.save(workTask);
        return CommonResponse.ok(workTask);
    }

    /**
     * Closes only this employee's violation tasks still in INI, so tasks already END are not
     * re-stamped with a new time.
     */
    public CommonResponse<List<WorkTask>> closePushViolationByEmployeeId(CommonRequest<String> employeeIdRequest) {

        String eventSpecId = "INDOOR_PUSH_VIOLATION_EVENT";
        String status = "INI";
        List<WorkTask> workTaskList = workTaskRepository.findByWorkEmployeeRoleIdAndEventSpecIdAndStatus(employeeIdRequest.getData(), eventSpecId, status);
        // Nothing to close: the empty result is returned as it came from the repository.
        if (CollectionUtils.isEmpty(workTaskList)) {
            return CommonResponse.ok(workTaskList);
        }
        for (WorkTask workTask : workTaskList) {
            workTask.setStatus("END");
            workTask.setStatusTime(new Date());
        }
        workTaskRepository.saveAll(workTaskList);
        return CommonResponse.ok(workTaskList);
    }

    /**
     * Same as the violation close, but for alarm-event tasks.
     */
    public CommonResponse<List<WorkTask>> closePushAlarmByEmployeeId(CommonRequest<String> employeeIdRequest) {

        String eventSpecId = "INDOOR_PUSH_ALARM_EVENT";
        String status = "INI";
        List<WorkTask> workTaskList = workTaskRepository.findByWorkEmployeeRoleIdAndEventSpecIdAndStatus(employeeIdRequest.getData(), eventSpecId, status);
        if (CollectionUtils.isEmpty(workTaskList)) {
            return CommonResponse.ok(workTaskList);
        }
        for (WorkTask workTask : workTaskList) {
            workTask.setStatus("END");
            workTask.setStatusTime(new Date());
        }
        workTaskRepository.saveAll(workTaskList);
        return CommonResponse.ok(workTaskList);
    }
}
