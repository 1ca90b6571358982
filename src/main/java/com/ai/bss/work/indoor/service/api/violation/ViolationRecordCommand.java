/*
 * Creates and removes ViolationRecord rows, either from a ready entity or from violation data in a
 * ViolationAlarmInfoBean. Removal works from violation data only, not from a record id.
 */
package com.ai.bss.work.indoor.service.api.violation;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;

/**
 * 实时违规记录管理
 */
public interface ViolationRecordCommand {
    CommonResponse<ViolationRecord> createViolationRecord(CommonRequest<ViolationRecord> recordRequest);

    CommonResponse<ViolationRecord> createViolationRecordByViolationInfo(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest);

    CommonResponse<Void> deleteViolationRecordByViolationInfo(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest);
}
