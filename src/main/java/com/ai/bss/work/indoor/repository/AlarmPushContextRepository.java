/*
 * Spring Data JPA repository for AlarmPushContext; its derived finder returns every context whose
 * alarmTypeId equals the argument.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.alarm.AlarmPushContext;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmPushContextRepository extends JpaRepository<AlarmPushContext, Serializable> {
    List<AlarmPushContext> findByAlarmTypeId(String alarmTypeId);
}
