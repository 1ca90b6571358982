/*
 * Serializable holder of a single staff id String, with no other state.
 */
package com.ai.bss.work.indoor.model.cache;

import java.io.Serializable;

/**
 * 员工信息（缓存）
 */
public class StaffCache implements Serializable {
    private String staffId;

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }
}
