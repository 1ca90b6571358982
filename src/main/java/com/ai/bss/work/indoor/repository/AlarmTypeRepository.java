/*
 * Spring Data JPA repository for AlarmType whose two derived finders filter by exclusive group or
 * by entity type and return the results in ascending priority order.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.alarm.AlarmType;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmTypeRepository extends JpaRepository<AlarmType, Serializable> {
    List<AlarmType> findByExclusiveGroupOrderByPriorityAsc(String exclusiveGroup);

    List<AlarmType> findByEntityTypeOrderByPriorityAsc(String entityType);
}
