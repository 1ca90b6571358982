package com.ai.bss.position.repository;

import com.ai.bss.position.model.EntityPosition;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台位置模块的实体当前位置仓库。
 */
@Repository
public interface EntityPositionRepository extends JpaRepository<EntityPosition, Long> {
    List<EntityPosition> findByEntityTypeAndEntityId(String entityType, String entityId);

    List<EntityPosition> findByEntityTypeAndEntityIdIn(String entityType, List<String> entityIds);

    void deleteByEntityTypeAndEntityId(String entityType, String entityId);
}
