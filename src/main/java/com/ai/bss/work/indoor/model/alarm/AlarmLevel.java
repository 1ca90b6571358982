/*
 * Maps the table al_alarm_level to a JPA entity for one alarm level and adds a static array of
 * four default colour strings. Apart from accessors, the class has no logic.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 报警等级（编码 = 优先级 = 主键）
 */
@Entity
@Table(name = "al_alarm_level")
public class AlarmLevel extends AbstractEntity {
    /** 按优先级取的默认颜色，一级最红 */
    public static final String[] ALARM_LEVEL_COLOR = {"#FF0000", "#FF8C00", "#FFD700", "#1E90FF"};

    @Id
    private Long alarmLevelId;
    private String alarmLevelCode;
    private String alarmLevelName;
    private String alarmLevelType;
    private String exclusiveGroup;
    /**
     * A boxed Long, so an unset priority is null rather than zero. Any index taken into
     * ALARM_LEVEL_COLOR must fall between 0 and 3, because the array has four entries and any
     * other index throws ArrayIndexOutOfBoundsException.
     */
    private Long priority;
    /**
     * Stored per level and never filled from ALARM_LEVEL_COLOR by this class, so a null here stays
     * null unless a caller applies a default.
     */
    private String color;
    private String remarks;

    public Long getAlarmLevelId() {
        return alarmLevelId;
    }

    public void setAlarmLevelId(Long alarmLevelId) {
        this.alarmLevelId = alarmLevelId;
    }

    public String getAlarmLevelCode() {
        return alarmLevelCode;
    }

    public void setAlarmLevelCode(String alarmLevelCode) {
        this.alarmLevelCode = alarmLevelCode;
    }

    public String getAlarmLevelName() {
        return alarmLevelName;
    }

    public void setAlarmLevelName(String alarmLevelName) {
        this.alarmLevelName = alarmLevelName;
    }

    public String getAlarmLevelType() {
        return alarmLevelType;
    }

    public void setAlarmLevelType(String alarmLevelType) {
        this.alarmLevelType = alarmLevelType;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
