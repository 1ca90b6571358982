package com.ai.bss.position.repository;

import com.ai.bss.position.model.MapAreaEffectivePeriod;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台位置模块的地图区域生效时段仓库。
 */
@Repository
public interface MapAreaEffectivePeriodRepository extends JpaRepository<MapAreaEffectivePeriod, Long> {
    List<MapAreaEffectivePeriod> findByMapAreaIdAndDataStatus(Long mapAreaId, String dataStatus);
}
