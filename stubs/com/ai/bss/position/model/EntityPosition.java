package com.ai.bss.position.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 替身：平台位置模块的实体当前位置（每个实体一行）。
 */
@Entity
@Table(name = "po_entity_position")
public class EntityPosition implements Serializable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long entityPositionId;
    private String entityType;
    private String entityId;
    private Long mapAreaSetId;
    @Transient
    private Long inOutMapAreaSetId;
    private String positionType;
    private String longitude;
    private String latitude;
    private String height;
    private String speed;
    private String angle;
    private Date changeTime;
    private String charValueSet;
    private String terminalId;
    private Date doneDate;
    private String dataStatus = "1";

    @PrePersist
    @PreUpdate
    public void touch() {
        doneDate = new Date();
    }

    public Long getEntityPositionId() {
        return entityPositionId;
    }

    public void setEntityPositionId(Long entityPositionId) {
        this.entityPositionId = entityPositionId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public Long getMapAreaSetId() {
        return mapAreaSetId;
    }

    public void setMapAreaSetId(Long mapAreaSetId) {
        this.mapAreaSetId = mapAreaSetId;
    }

    public Long getInOutMapAreaSetId() {
        return inOutMapAreaSetId;
    }

    public void setInOutMapAreaSetId(Long inOutMapAreaSetId) {
        this.inOutMapAreaSetId = inOutMapAreaSetId;
    }

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public Date getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
    }

    public String getCharValueSet() {
        return charValueSet;
    }

    public void setCharValueSet(String charValueSet) {
        this.charValueSet = charValueSet;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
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
}
