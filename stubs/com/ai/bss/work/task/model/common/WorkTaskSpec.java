package com.ai.bss.work.task.model.common;

/**
 * 替身：平台工单引擎的任务规格
 */
public class WorkTaskSpec {
    private String workTaskSpecId;
    private String workOrgRoleId;

    public String getWorkTaskSpecId() {
        return workTaskSpecId;
    }

    public void setWorkTaskSpecId(String workTaskSpecId) {
        this.workTaskSpecId = workTaskSpecId;
    }

    public String getWorkOrgRoleId() {
        return workOrgRoleId;
    }

    public void setWorkOrgRoleId(String workOrgRoleId) {
        this.workOrgRoleId = workOrgRoleId;
    }

}
