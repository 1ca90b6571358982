/*
 * JPA entity mapped to al_violation_record_his, holding one finished violation per row. Each row
 * holds the alarm type, the entity, the map area set and area, two text fields and the begin and
 * end times. Unlike the live record it has no name, floor or coordinates, but it adds the time
 * span. It has only getters and setters.
 */
package com.ai.bss.work.indoor.model.violation;

import com.ai.abc.jpa.model.AbstractEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 违规历史记录（主键沿用实时违规记录的ID）
 */
@Entity
@Table(name = "al_violation_record_his")
public class ViolationRecordHis extends AbstractEntity {
    @Id
    private Long recordId;
    private String alarmTypeId;
    private String entityType;
    private String entityId;
    private Long mapAreaSetId;
    private Long mapAreaId;
    /**
     * violationWor is kept as named; the field after it, violationInfo, has the same name and type
     * as in the live record.
     */
    private String violationWor;
    private String violationInfo;
    /**
     * Begin and end of the violation; nothing in this class checks that either is set or that they
     * are in order.
     */
    private Date violationBeginTime;
    private Date violationEndTime;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(String alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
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

    public Long getMapAreaId() {
        return mapAreaId;
    }

    public void setMapAreaId(Long mapAreaId) {
        this.mapAreaId = mapAreaId;
    }

    public String getViolationWor() {
        return violationWor;
    }

    public void setViolationWor(String violationWor) {
        this.violationWor = violationWor;
    }

    public String getViolationInfo() {
        return violationInfo;
    }

    public void setViolationInfo(String violationInfo) {
        this.violationInfo = violationInfo;
    }

    public Date getViolationBeginTime() {
        return violationBeginTime;
    }

    public void setViolationBeginTime(Date violationBeginTime) {
        this.violationBeginTime = violationBeginTime;
    }

    public Date getViolationEndTime() {
        return violationEndTime;
    }

    public void setViolationEndTime(Date violationEndTime) {
        this.violationEndTime = violationEndTime;
    }

}
