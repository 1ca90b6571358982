/*
 * Serializable pair with no persistence mapping that links a fence id to a floor id, both held as
 * Strings.
 */
package com.ai.bss.work.indoor.model.cache;

import java.io.Serializable;

/**
 * 楼层上的电子围栏（缓存）
 */
public class Fence implements Serializable {
    private String fenceId;
    private String floorId;

    public String getFenceId() {
        return fenceId;
    }

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }
}
