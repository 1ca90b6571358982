/*
 * Spring Data JPA repository for ViolationRecord; its finder needs an equal area id, alarm type id
 * and entity type plus an entity id from the list, and its delete removes every record of one
 * entity.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.violation.ViolationRecord;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 违规记录
 */
@Repository
public interface ViolationRecordRepository extends JpaRepository<ViolationRecord, Serializable> {
    List<ViolationRecord> findByMapAreaIdAndAlarmTypeIdAndEntityTypeAndEntityIdIn(Long mapAreaId, String alarmTypeId, String entityType, List<String> entityIds);

    void deleteByEntityTypeAndEntityId(String entityType, String entityId);
}
