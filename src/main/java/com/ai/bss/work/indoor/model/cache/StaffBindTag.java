/*
 * Serializable pair linking a staff id to a single tag id, both Strings, so a staff member with
 * several tags needs several instances.
 */
package com.ai.bss.work.indoor.model.cache;

import java.io.Serializable;

/**
 * 员工绑定的标签（缓存）
 */
public class StaffBindTag implements Serializable {
    private String staffId;
    private String tagId;

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

}
