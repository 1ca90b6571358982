package com.ai.abc.api.exception;

import com.ai.abc.api.model.CommonResponse;

/**
 * 替身：平台框架的业务异常，携带失败应答。
 */
public class ComponentBusinessException extends RuntimeException {
    private final CommonResponse<?> response;

    public ComponentBusinessException(CommonResponse<?> response) {
        super(response.getMessage());
        this.response = response;
    }

    public CommonResponse<?> getResponse() {
        return response;
    }
}
