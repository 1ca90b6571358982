package com.ai.bss.worker.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.worker.model.EmployeeTerminalRela;

import java.util.List;

/**
 * 替身：平台人员模块的员工终端绑定查询。
 */
public interface EmployeeTerminalRelaQuery {
    /** 与给定终端绑定的员工 */
    CommonResponse<List<EmployeeTerminalRela>> queryIndividualDevRelaById(CommonRequest<EmployeeTerminalRela> relaRequest);
}
