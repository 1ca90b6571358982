package com.ai.bss.components.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：平台公共组件的分页结果（页码从 1 开始）。
 */
public class PageBean<T> {
    private List<T> data = new ArrayList<>();
    private int pageSize;
    private int pageNumber;
    private int totalPages;
    private long total;

    public PageBean() {
    }

    public PageBean(List<T> data, int pageSize, int pageNumber, int totalPages, long total) {
        this.data = data;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        this.totalPages = totalPages;
        this.total = total;
    }

    public List<T> getData() {
        return data;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public long getTotal() {
        return total;
    }
}
