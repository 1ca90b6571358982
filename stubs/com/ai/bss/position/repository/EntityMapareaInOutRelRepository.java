package com.ai.bss.position.repository;

import com.ai.bss.position.model.EntityMapareaInOutRel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台位置模块的实体进出地图区域关系仓库。
 */
@Repository
public interface EntityMapareaInOutRelRepository extends JpaRepository<EntityMapareaInOutRel, Long> {
    List<EntityMapareaInOutRel> findByMapAreaIdAndRelType(Long mapAreaId, String relType);

    List<EntityMapareaInOutRel> findByEntityTypeAndEntityIdAndMapAreaId(String entityType, String entityId, Long mapAreaId);

    List<EntityMapareaInOutRel> findByMapAreaIdAndEntityTypeAndRelType(Long mapAreaId, String entityType, String relType);

    @Modifying
    @Query("update EntityMapareaInOutRel r set r.relType = 'OUT', r.doneDate = current_timestamp "
            + "where r.entityType = ?1 and r.entityId = ?2 and r.relType = 'IN'")
    int updateRelTypeToOutByEntityTypeAndEntityId(String entityType, String entityId);
}
