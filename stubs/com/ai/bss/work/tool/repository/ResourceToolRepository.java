package com.ai.bss.work.tool.repository;

import com.ai.bss.work.tool.model.ResourceTool;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台设备模块的设备仓库。
 */
@Repository
public interface ResourceToolRepository extends JpaRepository<ResourceTool, Long> {
}
