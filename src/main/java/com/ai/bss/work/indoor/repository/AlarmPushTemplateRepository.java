/*
 * Spring Data JPA repository for AlarmPushTemplate that adds one derived delete, removing
 * templates whose pushTemplateId equals the argument.
 */
package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.alarm.AlarmPushTemplate;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmPushTemplateRepository extends JpaRepository<AlarmPushTemplate, Serializable> {
    void deleteByPushTemplateId(Long pushTemplateId);
}
