/*
 * Spring Data JPA repository for AlarmTypeProcessor; its derived finder returns only rows that
 * match both alarmTypeId and relType.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.AlarmTypeProcessor;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmTypeProcessorRepository extends JpaRepository<AlarmTypeProcessor, Serializable> {
    List<AlarmTypeProcessor> findByAlarmTypeIdAndRelType(String alarmTypeId, String relType);
}
