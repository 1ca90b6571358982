/*
 * Creates and deletes current violation records, keyed by alarm type, entity type, entity id and
 * map area. Each create first looks up records with that key through ViolationRecordDao and
 * returns an existing one instead of saving, so a repeated report yields the stored record. The
 * delete removes every record with that key. A request with no data returns an OK response with
 * null data, and each method runs in one transaction so the lookup and the write happen together.
 */
package com.ai.bss.work.indoor.service.violation;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.dao.violation.ViolationRecordDao;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.repository.ViolationRecordRepository;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordCommand;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ViolationRecordCommandImpl implements ViolationRecordCommand {
    private static final Logger log = LoggerFactory.getLogger(ViolationRecordCommandImpl.class);

    @Autowired
    ViolationRecordDao violationRecordDao;
    @Autowired
    ViolationRecordRepository violationRecordRepository;

    @Transactional
    @Override
    public CommonResponse<ViolationRecord> createViolationRecord(CommonRequest<ViolationRecord> recordRequest) {
        ViolationRecord record = recordRequest.getData();
        if (record == null) {
            return CommonResponse.ok(null);
        }
        List<ViolationRecord> recordList = violationRecordDao.findViolationRecordList(record.getAlarmTypeId(), record.getEntityType(), record.getEntityId(), record.getMapAreaId());
        if (CollectionUtils.isNotEmpty(recordList)) {
            // Only the first match is returned when several exist, and the incoming record is not
            // written.
            return CommonResponse.ok(recordList.get(0));
        }
        record = violationRecordRepository.save(record);
        return CommonResponse.ok(record);
    }

    @Transactional
    @Override
    public CommonResponse<ViolationRecord> createViolationRecordByViolationInfo(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest) {
        ViolationAlarmInfoBean infoBean = infoBeanRequest.getData();
        if (infoBean == null) {
            return CommonResponse.ok(null);
        }
        List<ViolationRecord> recordList = violationRecordDao.findViolationRecordList(infoBean.getAlarmTypeCode(), infoBean.getEntityType(), infoBean.getEntityId(), infoBean.getMapAreaId());
        if (CollectionUtils.isNotEmpty(recordList)) {
            return CommonResponse.ok(recordList.get(0));
        }

        ViolationRecord record = new ViolationRecord();
        // Copies same-named properties first; the setters below then override the fields whose
        // names differ between the two types.
        BeanUtils.copyProperties(infoBean, record);
        record.setAlarmTypeId(infoBean.getAlarmTypeCode());
        record.setName(infoBean.getEntityName());
        // Clears any create date copied from the bean, so the saved record does not keep the
        // bean's value.
        record.setCreateDate(null);
        // The alarm memo becomes the stored violation text.
        record.setViolationInfo(infoBean.getAlarmMemo());

        record = violationRecordRepository.save(record);
        return CommonResponse.ok(record);
    }

    @Transactional
    @Override
    public CommonResponse<Void> deleteViolationRecordByViolationInfo(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest) {
        ViolationAlarmInfoBean infoBean = infoBeanRequest.getData();
        if (infoBean == null) {
            return CommonResponse.ok(null);
        }
        List<ViolationRecord> recordList = violationRecordDao.findViolationRecordList(infoBean.getAlarmTypeCode(), infoBean.getEntityType(), infoBean.getEntityId(), infoBean.getMapAreaId());
        // When no record matches, nothing is deleted and OK is still returned.
        if (CollectionUtils.isNotEmpty(recordList)) {
            violationRecordRepository.deleteAll(recordList);
        }

        return CommonResponse.ok(null);
    }
}
