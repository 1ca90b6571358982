package com.ai.bss.work.repository.task;

import com.ai.bss.work.task.model.common.WorkTask;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台工单引擎的工作任务仓库。
 */
@Repository
public interface WorkTaskRepository extends JpaRepository<WorkTask, String> {
    List<WorkTask> findByWorkEmployeeRoleIdAndEventSpecIdAndStatus(String workEmployeeRoleId, String eventSpecId, String status);

    int countWorkTaskByWorkEmployeeRoleIdAndStatus(String workEmployeeRoleId, String status);
}
