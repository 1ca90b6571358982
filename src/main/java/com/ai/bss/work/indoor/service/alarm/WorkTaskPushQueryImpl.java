/*
 * Serves paged lookups of indoor push violation and alarm records for one employee, a
 * single-record lookup by task id, and a count of tasks in "INI" status. The four paged methods
 * share one flow: read the employee id from the request, replace a zero page with 1 and a zero
 * size with 20, and return an empty page for a blank id. Otherwise they call the same DAO query
 * with an event spec id and either a null status or "INI". The lookup by id reads through the DAO
 * and, if the record is not "END", asks WorkTaskPushCommand to close it, so reading has a side
 * effect.
 */
package com.ai.bss.work.indoor.service.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.indoor.dao.alarm.WorkTaskIndoorAlarmDao;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskPushCommand;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskPushQuery;
import com.ai.bss.work.repository.task.WorkTaskRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkTaskPushQueryImpl implements WorkTaskPushQuery {

    @Autowired
    WorkTaskIndoorAlarmDao workTaskIndoorAlarmDao;
    @Autowired
    WorkTaskRepository workTaskRepository;
    @Autowired
    WorkTaskPushCommand workTaskPushCommand;


    public CommonResponse<PageBean<Map<String, Object>>> queryPagePushViolationInfo(
            CommonRequest<String> employeeIdRequest) {

        String workEmployeeId = employeeIdRequest.getData();
        // Only exactly zero is replaced, so negative values pass through unchanged; for example
        // pageNumber 0 gives page 1, while pageNumber 3 stays 3.
        int page = employeeIdRequest.getPageNumber() == 0 ? 1 : employeeIdRequest.getPageNumber();
        int size = employeeIdRequest.getPageSize() == 0 ? 20 : employeeIdRequest.getPageSize();
        if (StringUtils.isBlank(workEmployeeId)) {
            // Blank covers null, empty and whitespace-only ids; the DAO is skipped and the empty
            // page carries the resolved size and page with zero counts.
            PageBean<Map<String, Object>> pageBean = new PageBean<>(new ArrayList<>(), size, page, 0, 0l);
            return CommonResponse.ok(pageBean);
        }

        String eventSpecId = "INDOOR_PUSH_VIOLATION_EVENT";
        // The null status is the only difference from the not-closed variant below, which passes
        // "INI" to the same query.
        PageBean<Map<String, Object>> queryResult = workTaskIndoorAlarmDao.queryPagePushViolationAlarm(eventSpecId,
                employeeIdRequest.getData(), null, page, size);

        return CommonResponse.ok(queryResult);
    }

    public CommonResponse<PageBean<Map<String, Object>>> queryPagePushViolationInfoByNotClose(CommonRequest<String> employeeIdRequest) {

        String workEmployeeId = employeeIdRequest.getData();
        int page = employeeIdRequest.getPageNumber() == 0 ? 1 : employeeIdRequest.getPageNumber();
        int size = employeeIdRequest.getPageSize() == 0 ? 20 : employeeIdRequest.getPageSize();
        if (StringUtils.isBlank(workEmployeeId)) {
            PageBean<Map<String, Object>> pageBean = new PageBean<>(new ArrayList<>(), size, page, 0, 0l);
            return CommonResponse.ok(pageBean);
        }

        String eventSpecId = "INDOOR_PUSH_VIOLATION_EVENT";
        // "INI" is the same status string that countViolationAlarmTaskByNotClose uses for its
        // count.
        String status = "INI";
        PageBean<Map<String, Object>> queryResult = workTaskIndoorAlarmDao.queryPagePushViolationAlarm(eventSpecId,
                employeeIdRequest.getData(), status, page, size);

        return CommonResponse.ok(queryResult);
    }

    public CommonResponse<PageBean<Map<String, Object>>> queryPagePushAlarmInfo(CommonRequest<String> employeeIdRequest) {
        String workEmployeeId = employeeIdRequest.getData();
        int page = employeeIdRequest.getPageNumber() == 0 ? 1 : employeeIdRequest.getPageNumber();
        int size = employeeIdRequest.getPageSize() == 0 ? 20 : employeeIdRequest.getPageSize();
        if (StringUtils.isBlank(workEmployeeId)) {
            PageBean<Map<String, Object>> pageBean = new PageBean<>(new ArrayList<>(), size, page, 0, 0l);
            return CommonResponse.ok(pageBean);
        }

        // Alarm queries reuse the violation DAO method; only this event spec id separates them
        // from the violation results.
        String eventSpecId = "INDOOR_PUSH_ALARM_EVENT";
        PageBean<Map<String, Object>> queryResult = workTaskIndoorAlarmDao.queryPagePushViolationAlarm(eventSpecId,
                employeeIdRequest.getData(), null, page, size);

        return CommonResponse.ok(queryResult);
    }

    public CommonResponse<PageBean<Map<String, Object>>> queryPagePushAlarmInfoByNotClose(CommonRequest<String> employeeIdRequest) {
        String workEmployeeId = employeeIdRequest.getData();
        int page = employeeIdRequest.getPageNumber() == 0 ? 1 : employeeIdRequest.getPageNumber();
        int size = employeeIdRequest.getPageSize() == 0 ? 20 : employeeIdRequest.getPageSize();
        if (StringUtils.isBlank(workEmployeeId)) {
            PageBean<Map<String, Object>> pageBean = new PageBean<>(new ArrayList<>(), size, page, 0, 0l);
            return CommonResponse.ok(pageBean);
        }

        String eventSpecId = "INDOOR_PUSH_ALARM_EVENT";
        String status = "INI";
        PageBean<Map<String, Object>> queryResult = workTaskIndoorAlarmDao.queryPagePushViolationAlarm(eventSpecId,
                employeeIdRequest.getData(), status, page, size);

        return CommonResponse.ok(queryResult);
    }

    public CommonResponse<Map<String, Object>> queryPushViolationAlarmInfoById(CommonRequest<String> idRequest) {

        // The request data here is a task id, not an employee id.
        List<Map<String, Object>> list = workTaskIndoorAlarmDao.queryPushViolationAlarmInfoByTaskId(idRequest.getData());
        if (CollectionUtils.isEmpty(list)) {
            // A missing record yields a successful response with a null body, not an error.
            return CommonResponse.ok(null);
        }
        // Viewing an unclosed task marks it as closed
        if(!"END".equals(list.get(0).get("status"))){
            // The same request carrying the task id goes to the command.
            workTaskPushCommand.closePushViolationAlarmTaskById(idRequest);
        }

        // This map was read before the close call, so its status still shows the value from before
        // closing.
        return CommonResponse.ok(list.get(0));
    }

    /**
     * Unlike the paged methods, there is no blank-id check here; the request data goes straight to
     * the repository.
     */
    public CommonResponse<Integer> countViolationAlarmTaskByNotClose(CommonRequest<String> employeeIdRequest) {

        String status = "INI";
        // The count is taken through WorkTaskRepository with the same "INI" status that the
        // not-closed paged queries pass to the DAO.
        int num = workTaskRepository.countWorkTaskByWorkEmployeeRoleIdAndStatus(employeeIdRequest.getData(), status);

        return CommonResponse.ok(num);
    }
}
