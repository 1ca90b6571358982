package com.ai.bss.worker.repository;

import com.ai.bss.worker.model.EmployeeTerminalRela;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台人员模块的员工终端绑定仓库。
 */
@Repository
public interface EmployeeTerminalRelaRepository extends JpaRepository<EmployeeTerminalRela, Long> {
    List<EmployeeTerminalRela> findByTerminalId(String terminalId);
}
