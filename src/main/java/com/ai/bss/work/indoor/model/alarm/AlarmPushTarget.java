/*
 * Maps the table al_alarm_push_target to a JPA entity that links one push template, by its numeric
 * id, to one recipient given as an entity type plus an entity id.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 报警推送目标（WOR 人员 / ORG 组织）
 */
@Entity
@Table(name = "al_alarm_push_target")
public class AlarmPushTarget extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pushTargetId;
    /**
     * Matches AlarmPushTemplate.pushTemplateId but is held as a plain Long with no JPA
     * relationship, so this mapping does not cascade anything between a template and its targets.
     */
    private Long pushTemplateId;
    /**
     * A free String with no enum behind it, so the mapping accepts any value, not only the two
     * kinds named in the class note.
     */
    private String entityType;
    private String entityId;

    public Long getPushTargetId() {
        return pushTargetId;
    }

    public void setPushTargetId(Long pushTargetId) {
        this.pushTargetId = pushTargetId;
    }

    public Long getPushTemplateId() {
        return pushTemplateId;
    }

    public void setPushTemplateId(Long pushTemplateId) {
        this.pushTemplateId = pushTemplateId;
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

}
