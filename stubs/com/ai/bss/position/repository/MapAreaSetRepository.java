package com.ai.bss.position.repository;

import com.ai.bss.position.model.MapAreaSet;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台位置模块的地图区域集仓库。
 */
@Repository
public interface MapAreaSetRepository extends JpaRepository<MapAreaSet, Long> {
    List<MapAreaSet> findByBelongEntityIdAndDataStatus(String belongEntityId, String dataStatus);
}
