/*
 * Maps the table al_entity_alarm_rule_cfg_item to a JPA entity whose only data is an
 * identity-generated id and the numeric id of the EntityAlarmRuleCfg row it belongs to.
 */
package com.ai.bss.work.indoor.model.alarm;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 告警规则模板配置明细
 */
@Entity
@Table(name = "al_entity_alarm_rule_cfg_item")
public class EntityAlarmRuleCfgItem extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long ruleCfgItemId;
    /**
     * Taken from EntityAlarmRuleCfg.ruleCfgId, which is generated on insert, so the parent row
     * must be saved first.
     */
    private Long ruleCfgId;

    public Long getRuleCfgItemId() {
        return ruleCfgItemId;
    }

    public void setRuleCfgItemId(Long ruleCfgItemId) {
        this.ruleCfgItemId = ruleCfgItemId;
    }

    public Long getRuleCfgId() {
        return ruleCfgId;
    }

    public void setRuleCfgId(Long ruleCfgId) {
        this.ruleCfgId = ruleCfgId;
    }

}
