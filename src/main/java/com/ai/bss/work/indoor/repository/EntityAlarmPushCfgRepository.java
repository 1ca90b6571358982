/*
 * Spring Data JPA repository for EntityAlarmPushCfg; its derived methods find configs by push
 * template id and delete them by one rule id, by a list of rule ids, or by push template id.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.alarm.EntityAlarmPushCfg;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EntityAlarmPushCfgRepository extends JpaRepository<EntityAlarmPushCfg, Serializable> {
    List<EntityAlarmPushCfg> findByPushTemplateId(Long pushTemplateId);

    void deleteByRuleId(Long ruleId);

    void deleteByRuleIdIn(List<Long> ruleIds);

    void deleteByPushTemplateId(Long pushTemplateId);
}
