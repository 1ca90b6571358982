package com.ai.bss.worker.service;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.worker.model.EmployeeTerminalRela;
import com.ai.bss.worker.repository.EmployeeTerminalRelaRepository;
import com.ai.bss.worker.service.api.EmployeeTerminalRelaQuery;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 替身：平台人员模块的员工终端绑定查询，基于 wm_employee_terminal_rela。
 */
@Service
public class EmployeeTerminalRelaQueryImpl implements EmployeeTerminalRelaQuery {
    @Autowired
    EmployeeTerminalRelaRepository employeeTerminalRelaRepository;

    @Override
    public CommonResponse<List<EmployeeTerminalRela>> queryIndividualDevRelaById(CommonRequest<EmployeeTerminalRela> relaRequest) {
        return CommonResponse.ok(employeeTerminalRelaRepository.findByTerminalId(relaRequest.getData().getTerminalId()));
    }
}
