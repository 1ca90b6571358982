/*
 * Moves violations into history. Input is either a live ViolationRecord or violation data, and the
 * result is the ViolationRecordHis rows that were written.
 */
package com.ai.bss.work.indoor.service.api.violation;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.model.violation.ViolationRecordHis;

import java.util.List;

/**
 * 违规记录转历史
 */
public interface ViolationRecordHisCommand {
    CommonResponse<ViolationRecordHis> createAndDeleteViolationRecordHisByViolation(CommonRequest<ViolationRecord> violationRecordRequest);

    /**
     * Matching by entity returns a list, while the two entity-list variants each return a single
     * history row.
     */
    CommonResponse<List<ViolationRecordHis>> createAndDeleteViolationRecordHisByEntity(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest);

    CommonResponse<ViolationRecordHis> createAndDeleteViolationRecordHisByEntityList(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest);

    /**
     * This is the only call whose name says create without delete.
     */
    CommonResponse<ViolationRecordHis> createViolationRecordHisByEntityList(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest);
}
