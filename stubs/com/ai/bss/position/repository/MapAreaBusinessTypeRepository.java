package com.ai.bss.position.repository;

import com.ai.bss.position.model.MapAreaBusinessType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台位置模块的地图区域业务类型仓库。
 */
@Repository
public interface MapAreaBusinessTypeRepository extends JpaRepository<MapAreaBusinessType, String> {
    List<MapAreaBusinessType> findByDataStatus(String dataStatus);
}
