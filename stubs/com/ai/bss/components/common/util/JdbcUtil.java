package com.ai.bss.components.common.util;

import com.ai.bss.components.common.model.PageBean;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 替身：平台公共组件的 SQL 查询工具，基于 JdbcTemplate（列表查询与分页查询）。
 * 与 JPA 的原生查询一样，在事务中查询前先把本事务未写出的实体变更写入数据库。
 */
@Component
public class JdbcUtil {
    /** 未给出每页条数时的默认值 */
    private static final int DEFAULT_PAGE_SIZE = 20;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @PersistenceContext
    private EntityManager entityManager;

    public <T> List<T> queryForList(String sql, Object[] params, RowMapper<T> rowMapper) {
        flush();
        return jdbcTemplate.query(sql, rowMapper, params);
    }

    /**
     * 先按 countSql 取总数，再取第 page 页（从 1 开始），page、size 不大于 0 时取第 1 页、默认条数
     */
    public <T> PageBean<T> getCustomerPageDto(String sql, Object[] params, RowMapper<T> rowMapper,
                                              String countSql, Object[] countParams, int page, int size) {
        flush();
        int pageNumber = Math.max(page, 1);
        int pageSize = size > 0 ? size : DEFAULT_PAGE_SIZE;
        Long total = jdbcTemplate.queryForObject(countSql, Long.class, countParams);
        long count = total == null ? 0L : total;
        Object[] pageParams = new Object[params.length + 2];
        System.arraycopy(params, 0, pageParams, 0, params.length);
        pageParams[params.length] = (long) (pageNumber - 1) * pageSize;
        pageParams[params.length + 1] = pageSize;
        List<T> data = jdbcTemplate.query(sql + " limit ?,?", rowMapper, pageParams);
        int totalPages = (int) ((count + pageSize - 1) / pageSize);
        return new PageBean<>(data, pageSize, pageNumber, totalPages, count);
    }

    private void flush() {
        if (TransactionSynchronizationManager.isActualTransactionActive()) {
            entityManager.flush();
        }
    }
}
