/*
 * Spring Data JPA repository for AlarmLevel whose name-derived methods look up or delete rows by
 * alarm level code, for one code or for a list of codes.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.alarm.AlarmLevel;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmLevelRepository extends JpaRepository<AlarmLevel, Serializable> {
    List<AlarmLevel> findByAlarmLevelCode(String alarmLevelCode);

    void deleteByAlarmLevelCode(String alarmLevelCode);

    void deleteByAlarmLevelCodeIn(List<String> alarmLevelCodes);
}
