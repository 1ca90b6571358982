/*
 * Maps the table al_alarm_push_context to a JPA entity, one row per named piece of content that
 * can be pushed for an alarm type, linked by the alarm type id as a String.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 报警类型可选的推送内容
 */
@Entity
@Table(name = "al_alarm_push_context")
public class AlarmPushContext extends AbstractEntity {
    /**
     * Generated by an identity column, so the id is null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pushContextId;
    /**
     * A plain String reference. Several contexts can share one alarm type id, because nothing in
     * the mapping makes it unique.
     */
    private String alarmTypeId;
    private String contextName;
    private String contextContent;

    public Long getPushContextId() {
        return pushContextId;
    }

    public void setPushContextId(Long pushContextId) {
        this.pushContextId = pushContextId;
    }

    public String getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(String alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public String getContextContent() {
        return contextContent;
    }

    public void setContextContent(String contextContent) {
        this.contextContent = contextContent;
    }

}
