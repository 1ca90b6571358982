/*
 * Maps the table al_alarm_rule_template_item to a JPA entity for one threshold row of a rule
 * template, holding an expression, a value and an alarm level reference.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 报警规则模板明细（阈值表达式、阈值、报警等级）
 */
@Entity
@Table(name = "al_alarm_rule_template_item")
public class AlarmRuleTemplateItem extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long ruleTemplateItemId;
    /**
     * Points at the owning AlarmRuleTemplate by its numeric id. That id is generated on insert, so
     * an item can only be linked after its template has been saved.
     */
    private Long ruleTemplateId;
    private String expression;
    /**
     * The threshold is stored as text, so any numeric comparison requires the caller to parse it
     * first.
     */
    private String value;
    /**
     * A String here while AlarmLevel.alarmLevelId is a Long, so matching the two requires a
     * conversion.
     */
    private String alarmLevelId;

    public Long getRuleTemplateItemId() {
        return ruleTemplateItemId;
    }

    public void setRuleTemplateItemId(Long ruleTemplateItemId) {
        this.ruleTemplateItemId = ruleTemplateItemId;
    }

    public Long getRuleTemplateId() {
        return ruleTemplateId;
    }

    public void setRuleTemplateId(Long ruleTemplateId) {
        this.ruleTemplateId = ruleTemplateId;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAlarmLevelId() {
        return alarmLevelId;
    }

    public void setAlarmLevelId(String alarmLevelId) {
        this.alarmLevelId = alarmLevelId;
    }

}
