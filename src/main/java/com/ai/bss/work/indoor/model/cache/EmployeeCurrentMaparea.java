/*
 * Serializable value object with no persistence mapping that holds one employee's current
 * building, floor and map area ids, together with a timestamp.
 */
package com.ai.bss.work.indoor.model.cache;

import java.io.Serializable;
import java.util.List;

/**
 * 员工当前所在楼宇、楼层与电子围栏（缓存）
 */
public class EmployeeCurrentMaparea implements Serializable {
    private String workEmployeeId;
    private String buildingId;
    private String floorId;
    /**
     * Holds zero or more map area ids. The setter keeps the caller's list reference, so changing
     * that list afterwards also changes this object.
     */
    private List<String> mapareaIds;
    /**
     * A boxed Long that stays null until set. This class does not define its unit.
     */
    private Long timestamp;

    public String getWorkEmployeeId() {
        return workEmployeeId;
    }

    public void setWorkEmployeeId(String workEmployeeId) {
        this.workEmployeeId = workEmployeeId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public List<String> getMapareaIds() {
        return mapareaIds;
    }

    public void setMapareaIds(List<String> mapareaIds) {
        this.mapareaIds = mapareaIds;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
