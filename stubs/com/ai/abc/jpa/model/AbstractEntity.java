package com.ai.abc.jpa.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

/**
 * 替身：平台框架的实体公共字段（数据状态、创建/变更时间、操作人）。
 * 新增时数据状态默认 "1"，并补上创建时间。
 */
@MappedSuperclass
public abstract class AbstractEntity implements Serializable {
    @Column(updatable = false)
    private Date createDate;
    private Date doneDate;
    private String dataStatus = "1";
    private String opId;

    @PrePersist
    public void prePersist() {
        Date now = new Date();
        if (createDate == null) {
            createDate = now;
        }
        if (doneDate == null) {
            doneDate = now;
        }
        if (dataStatus == null) {
            dataStatus = "1";
        }
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getDoneDate() {
        return doneDate;
    }

    public void setDoneDate(Date doneDate) {
        this.doneDate = doneDate;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }
}
