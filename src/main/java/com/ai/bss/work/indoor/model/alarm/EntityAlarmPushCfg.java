/*
 * Maps the table al_entity_alarm_push_cfg to a JPA entity that joins an alarm rule to a push
 * template by their numeric ids and also carries an alarm type id.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 告警规则引用的推送模板
 */
@Entity
@Table(name = "al_entity_alarm_push_cfg")
public class EntityAlarmPushCfg extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pushCfgId;
    /**
     * Matches EntityAlarmRule.ruleId, which is generated on insert, so this row can only be filled
     * after the rule has been saved.
     */
    private Long ruleId;
    private Long pushTemplateId;
    /**
     * Nothing in this class keeps this value equal to the referenced template's alarmTypeId, so
     * code that changes one must update the other.
     */
    private String alarmTypeId;

    public Long getPushCfgId() {
        return pushCfgId;
    }

    public void setPushCfgId(Long pushCfgId) {
        this.pushCfgId = pushCfgId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Long getPushTemplateId() {
        return pushTemplateId;
    }

    public void setPushTemplateId(Long pushTemplateId) {
        this.pushTemplateId = pushTemplateId;
    }

    public String getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(String alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

}
