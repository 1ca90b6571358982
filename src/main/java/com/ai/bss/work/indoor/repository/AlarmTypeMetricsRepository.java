/*
 * Spring Data JPA repository for AlarmTypeMetrics; its derived finder returns all metrics rows
 * whose alarmTypeId equals the given string.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.alarm.AlarmTypeMetrics;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmTypeMetricsRepository extends JpaRepository<AlarmTypeMetrics, Serializable> {
    List<AlarmTypeMetrics> findByAlarmTypeId(String alarmTypeId);
}
