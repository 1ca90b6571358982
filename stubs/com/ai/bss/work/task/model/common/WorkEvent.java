package com.ai.bss.work.task.model.common;

import com.ai.abc.jpa.model.AbstractEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 替身：平台工单引擎的工作事件
 */
@Entity
@Table(name = "wm_event")
public class WorkEvent extends AbstractEntity {
    @Id
    private String eventId;
    private String eventSpecId;
    private String workOrgRoleId;
    private String workEmployeeRoleId;
    private String terminalId;
    private String charValueSet;
    private String processStatus;
    private Date processTime;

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

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getCharValueSet() {
        return charValueSet;
    }

    public void setCharValueSet(String charValueSet) {
        this.charValueSet = charValueSet;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public Date getProcessTime() {
        return processTime;
    }

    public void setProcessTime(Date processTime) {
        this.processTime = processTime;
    }

}
