/*
 * Maps the table al_entity_alarm_rule_cfg to a JPA entity that links one alarm rule to one rule
 * template by numeric ids and holds the alarm type id beside them.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 告警规则引用的规则模板
 */
@Entity
@Table(name = "al_entity_alarm_rule_cfg")
public class EntityAlarmRuleCfg extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long ruleCfgId;
    /**
     * Matches EntityAlarmRule.ruleId. That id is generated on insert, so the rule must be
     * persisted before this row is built.
     */
    private Long ruleId;
    /**
     * Matches AlarmRuleTemplate.ruleTemplateId as a plain Long, with no JPA relationship mapped
     * between the two.
     */
    private Long ruleTemplateId;
    private String alarmTypeId;

    public Long getRuleCfgId() {
        return ruleCfgId;
    }

    public void setRuleCfgId(Long ruleCfgId) {
        this.ruleCfgId = ruleCfgId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Long getRuleTemplateId() {
        return ruleTemplateId;
    }

    public void setRuleTemplateId(Long ruleTemplateId) {
        this.ruleTemplateId = ruleTemplateId;
    }

    public String getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(String alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

}
