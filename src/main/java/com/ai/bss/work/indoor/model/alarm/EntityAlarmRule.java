/*
 * Maps the table al_entity_alarm_rule to a JPA entity for one alarm rule, keyed to its target by
 * entity type and entity id, with status, business type, location and remarks. Three transient
 * lists carry entity maps, rule-template links and push-template links. JPA persists none of them,
 * so the linked EntityAlarmRuleCfg and EntityAlarmPushCfg rows must be saved separately, each with
 * this rule's generated ruleId.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 实体（地图区域、设备）告警规则
 */
@Entity
@Table(name = "al_entity_alarm_rule")
public class EntityAlarmRule extends AbstractEntity {
    /**
     * Generated by an identity column and null until insert. Both link row types need this value
     * before they can be saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long ruleId;
    private String entityType;
    private String entityId;
    /**
     * Free text with no default in this class, so a new rule has a null status until one is set.
     */
    private String status;
    private String entityBusinessType;
    private String entityLocation;
    private String remarks;
    @Transient
    private List<Map<String, String>> entityMapList;
    @Transient
    private List<EntityAlarmRuleCfg> ruleCfgList;
    @Transient
    private List<EntityAlarmPushCfg> pushCfgList;

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEntityBusinessType() {
        return entityBusinessType;
    }

    public void setEntityBusinessType(String entityBusinessType) {
        this.entityBusinessType = entityBusinessType;
    }

    public String getEntityLocation() {
        return entityLocation;
    }

    public void setEntityLocation(String entityLocation) {
        this.entityLocation = entityLocation;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<Map<String, String>> getEntityMapList() {
        return entityMapList;
    }

    public void setEntityMapList(List<Map<String, String>> entityMapList) {
        this.entityMapList = entityMapList;
    }

    public List<EntityAlarmRuleCfg> getRuleCfgList() {
        return ruleCfgList;
    }

    public void setRuleCfgList(List<EntityAlarmRuleCfg> ruleCfgList) {
        this.ruleCfgList = ruleCfgList;
    }

    public List<EntityAlarmPushCfg> getPushCfgList() {
        return pushCfgList;
    }

    public void setPushCfgList(List<EntityAlarmPushCfg> pushCfgList) {
        this.pushCfgList = pushCfgList;
    }

}
