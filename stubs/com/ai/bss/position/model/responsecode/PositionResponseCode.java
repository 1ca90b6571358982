package com.ai.bss.position.model.responsecode;

/**
 * 替身：平台位置模块的失败应答码。
 */
public enum PositionResponseCode {
    InputParamShouldNotBeNull("42001", "输入参数不能为空");

    private final String code;
    private final String message;

    PositionResponseCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
