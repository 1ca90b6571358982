/*
 * Spring Data JPA repository for AlarmPushTarget whose derived methods list or delete all targets
 * with a given push template id, handling one template's targets as a set.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.alarm.AlarmPushTarget;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmPushTargetRepository extends JpaRepository<AlarmPushTarget, Serializable> {
    List<AlarmPushTarget> findByPushTemplateId(Long pushTemplateId);

    void deleteByPushTemplateId(Long pushTemplateId);
}
