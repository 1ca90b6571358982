/*
 * A callback that receives the violation data bean for one violation end and returns nothing.
 */
package com.ai.bss.work.indoor.service.api.push;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;

/**
 * 向管理端推送违规结束（回调，由平台的应用实现；未实现时跳过推送）
 */
public interface PushEntityViolationEndToManageHandle {
    void pushEntityViolationEnd(CommonRequest<ViolationAlarmInfoBean> request);
}
