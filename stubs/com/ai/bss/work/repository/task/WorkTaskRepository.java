package com.ai.bss.work.repository.task;

import com.ai.bss.work.task.model.common.WorkTask;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台工单引擎的工作任务仓库。只查 wm_work_task 本身的任务（type(t) = WorkTask），不含子类任务表（如报警工单）的任务。
 */
@Repository
public interface WorkTaskRepository extends JpaRepository<WorkTask, String> {
    @Override
    @Query("select t from WorkTask t where type(t) = WorkTask and t.workTaskId = ?1")
    Optional<WorkTask> findById(String workTaskId);

    @Query("select t from WorkTask t where type(t) = WorkTask and t.workEmployeeRoleId = ?1 and t.eventSpecId = ?2 and t.status = ?3")
    List<WorkTask> findByWorkEmployeeRoleIdAndEventSpecIdAndStatus(String workEmployeeRoleId, String eventSpecId, String status);

    @Query("select count(t) from WorkTask t where type(t) = WorkTask and t.workEmployeeRoleId = ?1 and t.status = ?2")
    int countWorkTaskByWorkEmployeeRoleIdAndStatus(String workEmployeeRoleId, String status);
}
