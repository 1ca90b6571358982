/*
 * A callback that receives one violation data bean per call, in the same shape as the
 * violation-end handle.
 */
package com.ai.bss.work.indoor.service.api.push;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;

/**
 * 向管理端推送违规信息（回调，由平台的应用实现；未实现时跳过推送）
 */
public interface PushEntityViolationToManageHandle {
    void pushEntityViolationInfo(CommonRequest<ViolationAlarmInfoBean> request);
}
