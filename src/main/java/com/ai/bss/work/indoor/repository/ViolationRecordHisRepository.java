package com.ai.bss.work.indoor.repository;

import com.ai.bss.work.indoor.model.violation.ViolationRecordHis;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 违规历史记录
 */
@Repository
public interface ViolationRecordHisRepository extends JpaRepository<ViolationRecordHis, Serializable> {
}
