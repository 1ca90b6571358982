package com.ai.abc.api.model;

/**
 * 替身：CommonResponse 的非泛型基类；getData() 为泛型方法，
 * 使以原始类型 CommonRequest 调用所得的结果仍可直接赋给有类型的变量。
 */
public abstract class AbstractResponse {
    protected Object data;

    @SuppressWarnings("unchecked")
    public <R> R getData() {
        return (R) data;
    }
}
