/*
 * Maps the table al_alarm_type to a JPA entity for one alarm type, holding its code, name, colour,
 * entity type, exclusive group and priority behind plain accessors.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 报警类型（只读目录）
 */
@Entity
@Table(name = "al_alarm_type")
public class AlarmType extends AbstractEntity {
    @Id
    private Long alarmTypeId;
    private String alarmTypeCode;
    private String alarmTypeName;
    private String color;
    private String entityType;
    private String exclusiveGroup;
    /**
     * A boxed Long, so an unset priority is null rather than zero, and any code that sorts by it
     * must handle null.
     */
    private Long priority;

    public Long getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(Long alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

    public String getAlarmTypeCode() {
        return alarmTypeCode;
    }

    public void setAlarmTypeCode(String alarmTypeCode) {
        this.alarmTypeCode = alarmTypeCode;
    }

    public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getExclusiveGroup() {
        return exclusiveGroup;
    }

    public void setExclusiveGroup(String exclusiveGroup) {
        this.exclusiveGroup = exclusiveGroup;
    }

    public Long getPriority() {
        return priority;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }
}
