/*
 * Enum of fixed failure replies in which each constant pairs a five-digit code string with a
 * Chinese message, and callers read both through the two getters.
 */
package com.ai.bss.work.indoor.model;

/**
 * 室内定位报警服务的失败应答码
 */
public enum IndoorResponseCode {
    PushTemplateBeanMustAvaliable("41001", "推送模板信息不完整"),
    RuleTemplateBeanMustAvaliable("41002", "规则模板信息不完整"),
    RuleTemplateBeanInUsing("41003", "规则模板正在被告警规则使用，不能删除"),
    AlarmRuleEntityMustAvailable("41004", "告警规则的实体信息不完整"),
    AlarmRuleIdMustAvaliable("41005", "告警规则ID不能为空"),
    AlarmRuleMustAvaliable("41006", "告警规则不存在"),
    AlarmTaskNotFound("41007", "报警工单不存在"),
    AlarmTypeNotFound("41008", "报警信息不存在"),
    ResourceToolAlarmTypeMustAvailable("41009", "设备ID和报警类型不能为空"),
    ResourceToolIdMustAvailable("41010", "设备ID不能为空"),
    ResourceToolNotFound("41011", "设备不存在");

    /**
     * Kept as a String, so compare codes with equals rather than numerically. The constants carry
     * 41001 through 41011 in declaration order.
     */
    private final String code;
    private final String message;

    IndoorResponseCode(String code, String message) {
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
