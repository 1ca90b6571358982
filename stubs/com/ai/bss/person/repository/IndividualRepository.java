package com.ai.bss.person.repository;

import com.ai.bss.person.model.Individual;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 替身：平台人员模块的员工仓库。
 */
@Repository
public interface IndividualRepository extends JpaRepository<Individual, String> {
}
