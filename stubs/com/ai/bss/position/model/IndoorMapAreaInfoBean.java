package com.ai.bss.position.model;

import java.io.Serializable;

/**
 * 替身：平台位置模块的室内地图区域信息
 */
public class IndoorMapAreaInfoBean implements Serializable {
    private Long floorId;
    private Long mapAreaId;
    private String mapAreaName;
    private Long mapAreaSetId;

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

    public Long getMapAreaId() {
        return mapAreaId;
    }

    public void setMapAreaId(Long mapAreaId) {
        this.mapAreaId = mapAreaId;
    }

    public String getMapAreaName() {
        return mapAreaName;
    }

    public void setMapAreaName(String mapAreaName) {
        this.mapAreaName = mapAreaName;
    }

    public Long getMapAreaSetId() {
        return mapAreaSetId;
    }

    public void setMapAreaSetId(Long mapAreaSetId) {
        this.mapAreaSetId = mapAreaSetId;
    }

}
