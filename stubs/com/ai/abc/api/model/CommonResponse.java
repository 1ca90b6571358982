package com.ai.abc.api.model;

/**
 * 替身：平台框架 com.ai.abc 的应答包装（仅项目调用到的成员）。
 */
public class CommonResponse<T> extends AbstractResponse {
    public static final String SUCCESS_CODE = "0";

    private boolean success;
    private String code;
    private String message;

    public static <T> CommonResponse<T> ok(T data) {
        CommonResponse<T> response = new CommonResponse<>();
        response.success = true;
        response.code = SUCCESS_CODE;
        response.data = data;
        return response;
    }

    public static <T> CommonResponse<T> fail(String code, String message) {
        CommonResponse<T> response = new CommonResponse<>();
        response.code = code;
        response.message = message;
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
