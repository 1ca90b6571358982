/*
 * Serializable pair linking a staff id to a single fence id, both Strings. Unlike
 * EmployeeCurrentMaparea, it carries no floor or timestamp.
 */
package com.ai.bss.work.indoor.model.cache;

import java.io.Serializable;

/**
 * 员工当前所在的电子围栏（缓存）
 */
public class StaffCurrentFence implements Serializable {
    private String staffId;
    private String fenceId;

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getFenceId() {
        return fenceId;
    }

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

}
