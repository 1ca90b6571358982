/*
 * JPA entity mapped to the al_violation_record table, with one live violation per row. Each row
 * records the entity (type, id and name), the alarm type, the place (map area set, area, floor,
 * position type and coordinates) and a free-text description. Every column is a boxed type or a
 * String, so any of them can be stored as null. The class holds no logic beyond plain getters and
 * setters.
 */
package com.ai.bss.work.indoor.model.violation;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 实时违规记录
 */
@Entity
@Table(name = "al_violation_record")
public class ViolationRecord extends AbstractEntity {
    /**
     * The database's identity column assigns this key on insert, so on a new instance it stays
     * null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long recordId;
    private String alarmTypeId;
    private String entityType;
    private String entityId;
    private String name;
    private Long mapAreaSetId;
    private Long mapAreaId;
    private Long floorId;
    /**
     * Position type and the two coordinates belong together; longitude and latitude are Double, so
     * a record without coordinates holds null rather than 0.
     */
    private String positionType;
    private Double longitude;
    private Double latitude;
    /**
     * The history entity has a field with the same name and type, but it has nothing matching
     * name, floorId, positionType or the coordinates.
     */
    private String violationInfo;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getViolationInfo() {
        return violationInfo;
    }

    public void setViolationInfo(String violationInfo) {
        this.violationInfo = violationInfo;
    }

}
