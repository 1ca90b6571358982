/*
 * Spring Data JPA repository for EntityAlarmRule; its finder returns rules of one entity type
 * whose entity id is in the given list, and its delete removes rules in bulk by a list of rule
 * ids.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.alarm.EntityAlarmRule;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EntityAlarmRuleRepository extends JpaRepository<EntityAlarmRule, Serializable> {
    List<EntityAlarmRule> findByEntityTypeAndEntityIdIn(String entityType, List<String> entityIds);

    void deleteByRuleIdIn(List<Long> ruleIds);
}
