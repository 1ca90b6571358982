package com.ai.bss.position.repository;

import com.ai.bss.position.model.MapArea;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台位置模块的地图区域仓库。
 */
@Repository
public interface MapAreaRepository extends JpaRepository<MapArea, Long> {
    List<MapArea> findByDataStatus(String dataStatus);
}
