package com.ai.bss.work.repository.task;

import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台工单引擎的事件规格策略仓库。
 */
@Repository
public interface WorkTaskSpecPolicyRepository extends JpaRepository<WorkTaskSpecPolicy, String> {
}
