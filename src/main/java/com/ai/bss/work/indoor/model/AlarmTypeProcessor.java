/*
 * Maps the table al_alarm_type_processor to a JPA entity that holds one processor setting for an
 * alarm type, referenced by the alarm type's id, with plain getters and setters and no logic of
 * its own.
 */
package com.ai.bss.work.indoor.model;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 报警类型在各阶段（INI/RUN/END）的处理器配置
 */
@Entity
@Table(name = "al_alarm_type_processor")
public class AlarmTypeProcessor extends AbstractEntity {
    /**
     * The database assigns this key through an identity column on insert, so the field stays null
     * on a new instance until the entity has been persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long processorId;
    /**
     * Kept as a plain String with no JPA relationship, so nothing in this class loads or validates
     * the alarm type it names.
     */
    private String alarmTypeId;
    private String relType;
    private String processInfo;

    public Long getProcessorId() {
        return processorId;
    }

    public void setProcessorId(Long processorId) {
        this.processorId = processorId;
    }

    public String getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(String alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

    public String getRelType() {
        return relType;
    }

    public void setRelType(String relType) {
        this.relType = relType;
    }

    public String getProcessInfo() {
        return processInfo;
    }

    public void setProcessInfo(String processInfo) {
        this.processInfo = processInfo;
    }

}
