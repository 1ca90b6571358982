/*
 * Maps the table al_alarm_rule_template to a JPA entity holding a rule template's header. Its
 * detail rows travel in a transient list that JPA does not persist.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 报警规则模板
 */
@Entity
@Table(name = "al_alarm_rule_template")
public class AlarmRuleTemplate extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long ruleTemplateId;
    private String alarmTypeId;
    @Column(name = "RULE_TEMPLATE_NAME")
    private String ruleName;
    /**
     * Mapped the same way as the name: the field ruleCode is stored in the column
     * RULE_TEMPLATE_CODE.
     */
    @Column(name = "RULE_TEMPLATE_CODE")
    private String ruleCode;
    private String remarks;
    /**
     * Not persisted. Saving the template does not save its items, which are separate
     * AlarmRuleTemplateItem rows linked back by ruleTemplateId, and a loaded template has null
     * here until the list is set.
     */
    @Transient
    private List<AlarmRuleTemplateItem> itemList;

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

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<AlarmRuleTemplateItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<AlarmRuleTemplateItem> itemList) {
        this.itemList = itemList;
    }

}
