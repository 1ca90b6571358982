/*
 * Maps the table wm_work_task_indoor_alarm to a JPA entity that extends WorkTask with alarm
 * fields: level and type code, location and memo, the core entity the alarm concerns, map area and
 * floor, and closing details such as the false-alarm flag, process memo and close time. How these
 * columns combine with the WorkTask columns depends on the inheritance mapping declared in
 * WorkTask. The class adds no behaviour, and each field is read and written through its own
 * accessor.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.bss.work.task.model.common.WorkTask;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 室内报警工单
 */
@Entity
@Table(name = "wm_work_task_indoor_alarm")
public class WorkTaskIndoorAlarm extends WorkTask {
    /**
     * Held as a String while AlarmLevel keys are Longs, so looking up the level requires a
     * conversion.
     */
    private String alarmLevelId;
    /**
     * Stores the alarm type's code rather than its numeric id, so any link to AlarmType goes
     * through alarmTypeCode.
     */
    private String alarmTypeCode;
    private String alarmLocation;
    private String alarmMemo;
    private String targetEmployeeRoleId;
    /**
     * The type, id, code and name fields describe one entity together. Nothing here checks that
     * they agree, so update them as a set.
     */
    private String coreEntityType;
    private String coreEntityId;
    private String coreEntityCode;
    private String coreEntityName;
    /**
     * mapAreaId and floorId are boxed Longs, so null means not set rather than zero.
     */
    private Long mapAreaId;
    private Long floorId;
    /**
     * A String flag rather than a Boolean, so callers must compare it against the exact stored
     * text.
     */
    private String isFalseAlarm;
    private String processMemo;
    /**
     * Nullable. Only its setter changes it, so closing code must fill it explicitly.
     */
    private Date closeTime;

    public String getAlarmLevelId() {
        return alarmLevelId;
    }

    public void setAlarmLevelId(String alarmLevelId) {
        this.alarmLevelId = alarmLevelId;
    }

    public String getAlarmTypeCode() {
        return alarmTypeCode;
    }

    public void setAlarmTypeCode(String alarmTypeCode) {
        this.alarmTypeCode = alarmTypeCode;
    }

    public String getAlarmLocation() {
        return alarmLocation;
    }

    public void setAlarmLocation(String alarmLocation) {
        this.alarmLocation = alarmLocation;
    }

    public String getAlarmMemo() {
        return alarmMemo;
    }

    public void setAlarmMemo(String alarmMemo) {
        this.alarmMemo = alarmMemo;
    }

    public String getTargetEmployeeRoleId() {
        return targetEmployeeRoleId;
    }

    public void setTargetEmployeeRoleId(String targetEmployeeRoleId) {
        this.targetEmployeeRoleId = targetEmployeeRoleId;
    }

    public String getCoreEntityType() {
        return coreEntityType;
    }

    public void setCoreEntityType(String coreEntityType) {
        this.coreEntityType = coreEntityType;
    }

    public String getCoreEntityId() {
        return coreEntityId;
    }

    public void setCoreEntityId(String coreEntityId) {
        this.coreEntityId = coreEntityId;
    }

    public String getCoreEntityCode() {
        return coreEntityCode;
    }

    public void setCoreEntityCode(String coreEntityCode) {
        this.coreEntityCode = coreEntityCode;
    }

    public String getCoreEntityName() {
        return coreEntityName;
    }

    public void setCoreEntityName(String coreEntityName) {
        this.coreEntityName = coreEntityName;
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

    public String getIsFalseAlarm() {
        return isFalseAlarm;
    }

    public void setIsFalseAlarm(String isFalseAlarm) {
        this.isFalseAlarm = isFalseAlarm;
    }

    public String getProcessMemo() {
        return processMemo;
    }

    public void setProcessMemo(String processMemo) {
        this.processMemo = processMemo;
    }

    public Date getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Date closeTime) {
        this.closeTime = closeTime;
    }

}
