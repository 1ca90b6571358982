/*
 * Spring Data JPA repository for WorkTaskIndoorAlarm that declares no methods of its own and uses
 * the inherited CRUD operations.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.alarm.WorkTaskIndoorAlarm;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WorkTaskIndoorAlarmRepository extends JpaRepository<WorkTaskIndoorAlarm, Serializable> {
}
