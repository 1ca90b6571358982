package com.ai.bss.work.task.model.common;

import com.ai.abc.jpa.model.AbstractEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * 替身：平台工单引擎的工作任务；子类任务表含全部基础列（TABLE_PER_CLASS）
 */
@Entity
@Table(name = "wm_work_task")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class WorkTask extends AbstractEntity {
    @Id
    private String workTaskId;
    private String workTaskSpecId;
    private String eventId;
    private String eventSpecId;
    private String workOrgRoleId;
    private String workEmployeeRoleId;
    private String relateWorkTaskId;
    private String status;
    private Date statusTime;
    private Date taskCreateTime;
    private String quantity;
    private String charValueSet;

    public String getWorkTaskId() {
        return workTaskId;
    }

    public void setWorkTaskId(String workTaskId) {
        this.workTaskId = workTaskId;
    }

    public String getWorkTaskSpecId() {
        return workTaskSpecId;
    }

    public void setWorkTaskSpecId(String workTaskSpecId) {
        this.workTaskSpecId = workTaskSpecId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventSpecId() {
        return eventSpecId;
    }

    public void setEventSpecId(String eventSpecId) {
        this.eventSpecId = eventSpecId;
    }

    public String getWorkOrgRoleId() {
        return workOrgRoleId;
    }

    public void setWorkOrgRoleId(String workOrgRoleId) {
        this.workOrgRoleId = workOrgRoleId;
    }

    public String getWorkEmployeeRoleId() {
        return workEmployeeRoleId;
    }

    public void setWorkEmployeeRoleId(String workEmployeeRoleId) {
        this.workEmployeeRoleId = workEmployeeRoleId;
    }

    public String getRelateWorkTaskId() {
        return relateWorkTaskId;
    }

    public void setRelateWorkTaskId(String relateWorkTaskId) {
        this.relateWorkTaskId = relateWorkTaskId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(Date statusTime) {
        this.statusTime = statusTime;
    }

    public Date getTaskCreateTime() {
        return taskCreateTime;
    }

    public void setTaskCreateTime(Date taskCreateTime) {
        this.taskCreateTime = taskCreateTime;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCharValueSet() {
        return charValueSet;
    }

    public void setCharValueSet(String charValueSet) {
        this.charValueSet = charValueSet;
    }

}
