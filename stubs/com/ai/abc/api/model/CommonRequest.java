package com.ai.abc.api.model;

/**
 * 替身：平台框架 com.ai.abc 的请求包装（仅项目调用到的成员）。
 */
public class CommonRequest<T> {
    private T data;
    private int pageNumber;
    private int pageSize;

    public CommonRequest() {
    }

    public CommonRequest(T data) {
        this.data = data;
    }

    /** 返回原始类型的构建器，调用方可不写类型参数直接赋给 CommonRequest&lt;X&gt; */
    @SuppressWarnings("rawtypes")
    public static CommonRequestBuilder builder() {
        return new CommonRequestBuilder();
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public static class CommonRequestBuilder<T> {
        private T data;

        public CommonRequestBuilder<T> data(T data) {
            this.data = data;
            return this;
        }

        public CommonRequest<T> build() {
            return new CommonRequest<>(data);
        }
    }
}
