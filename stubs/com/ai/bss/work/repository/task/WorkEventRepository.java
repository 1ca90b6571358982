package com.ai.bss.work.repository.task;

import com.ai.bss.work.task.model.common.WorkEvent;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台工单引擎的工作事件仓库。
 */
@Repository
public interface WorkEventRepository extends JpaRepository<WorkEvent, String> {
    List<WorkEvent> findByEventIdIn(List<String> eventIds);
}
