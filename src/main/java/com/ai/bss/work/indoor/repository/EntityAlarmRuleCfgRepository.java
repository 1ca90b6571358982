/*
 * Spring Data JPA repository for EntityAlarmRuleCfg; its derived methods find configs by rule
 * template id and delete them by rule template id, by one rule id, or by a list of rule ids.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.alarm.EntityAlarmRuleCfg;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EntityAlarmRuleCfgRepository extends JpaRepository<EntityAlarmRuleCfg, Serializable> {
    List<EntityAlarmRuleCfg> findByRuleTemplateId(Long ruleTemplateId);

    void deleteByRuleId(Long ruleId);

    void deleteByRuleIdIn(List<Long> ruleIds);

    void deleteByRuleTemplateId(Long ruleTemplateId);
}
