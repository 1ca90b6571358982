package com.ai.bss.worker.model;

import java.io.Serializable;

/**
 * 替身：平台人员模块的员工与标签绑定信息
 */
public class EmployeeTerminalBinding implements Serializable {
    private String workEmployeeId;
    private String resourceToolCode;

    public String getWorkEmployeeId() {
        return workEmployeeId;
    }

    public void setWorkEmployeeId(String workEmployeeId) {
        this.workEmployeeId = workEmployeeId;
    }

    public String getResourceToolCode() {
        return resourceToolCode;
    }

    public void setResourceToolCode(String resourceToolCode) {
        this.resourceToolCode = resourceToolCode;
    }

}
