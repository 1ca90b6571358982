/*
 * Moves violation records into history: each method builds ViolationRecordHis rows from current
 * records and saves them, in the same transaction that deletes the sources where a method does so.
 * getViolationRecordHisBean does the conversion, storing the entity ids as a JSON array, the
 * record's create date as the start time and the current time as the end time. Methods differ in
 * how records are found: from a given record, by the four-part key through ViolationRecordDao, or
 * by an entity id list through the repository. createViolationRecordHisByEntityList only archives
 * and leaves the records in place.
 */
package com.ai.bss.work.indoor.service.violation;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.dao.violation.ViolationRecordDao;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.model.violation.ViolationRecordHis;
import com.ai.bss.work.indoor.repository.ViolationRecordHisRepository;
import com.ai.bss.work.indoor.repository.ViolationRecordRepository;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordHisCommand;
import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ViolationRecordHisCommandImpl implements ViolationRecordHisCommand {
    private static final Logger log = LoggerFactory.getLogger(ViolationRecordHisCommandImpl.class);

    @Autowired
    ViolationRecordRepository violationRecordRepository;
    @Autowired
    ViolationRecordDao violationRecordDao;
    @Autowired
    ViolationRecordHisRepository violationRecordHisRepository;

    @Transactional
    public CommonResponse<ViolationRecordHis> createAndDeleteViolationRecordHisByViolation(CommonRequest<ViolationRecord> violationRecordRequest) {
        ViolationRecord record = violationRecordRequest.getData();
        // isAnyEmpty treats null and "" alike, so a record missing any of the three key fields
        // returns OK with null, and nothing is written or deleted.
        if (record == null || StringUtils.isAnyEmpty(record.getAlarmTypeId(), record.getEntityType(), record.getEntityId())) {
            return CommonResponse.ok(null);
        }

        List<String> entityIdList = Lists.newArrayList(record.getEntityId());
        ViolationRecordHis his = this.getViolationRecordHisBean(record, entityIdList);
        // History is saved before the record is deleted, and within the transaction a runtime
        // exception in either step rolls back both.
        violationRecordHisRepository.save(his);
        violationRecordRepository.delete(record);
        return CommonResponse.ok(his);
    }

    @Transactional
    @Override
    public CommonResponse<List<ViolationRecordHis>> createAndDeleteViolationRecordHisByEntity(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest) {
        ViolationAlarmInfoBean infoBean = infoBeanRequest.getData();
        if (infoBean == null) {
            return CommonResponse.ok(new ArrayList<>());
        }
        List<ViolationRecord> list = violationRecordDao.findViolationRecordList(infoBean.getAlarmTypeCode(), infoBean.getEntityType(), infoBean.getEntityId(), infoBean.getMapAreaId());
        List<ViolationRecordHis> hisList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (ViolationRecord record : list) {
                List<String> entityIdList = Lists.newArrayList(record.getEntityId());
                ViolationRecordHis his = this.getViolationRecordHisBean(record, entityIdList);
                hisList.add(his);
            }

            violationRecordHisRepository.saveAll(hisList);
            violationRecordRepository.deleteAll(list);
        }
        return CommonResponse.ok(hisList);
    }

    @Transactional
    @Override
    public CommonResponse<ViolationRecordHis> createAndDeleteViolationRecordHisByEntityList(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest) {
        ViolationAlarmInfoBean infoBean = infoBeanRequest.getData();
        if (infoBean == null) {
            return CommonResponse.ok(null);
        }
        List<String> entityIdList = new ArrayList<>();
        if (infoBean.getEntityIdList() != null) {
            entityIdList.addAll(infoBean.getEntityIdList());
        }
        if (!entityIdList.contains(infoBean.getEntityId())) {
            entityIdList.add(infoBean.getEntityId());
        }
        // Only records whose entity id is in the list and that share the map area, alarm type and
        // entity type are found.
        List<ViolationRecord> list = violationRecordRepository.findByMapAreaIdAndAlarmTypeIdAndEntityTypeAndEntityIdIn(infoBean.getMapAreaId(), infoBean.getAlarmTypeCode(), infoBean.getEntityType(), entityIdList);
        ViolationRecordHis his = null;
        if (CollectionUtils.isNotEmpty(list)) {

            // The single history row copies the fields of the first found record but stores the
            // whole id list, including ids that had no record.
            his = this.getViolationRecordHisBean(list.get(0), entityIdList);
            violationRecordHisRepository.save(his);
            // Every found record is deleted, though only one history row stands for all of them.
            violationRecordRepository.deleteAll(list);
        }
        return CommonResponse.ok(his);
    }

    @Transactional
    @Override
    public CommonResponse<ViolationRecordHis> createViolationRecordHisByEntityList(CommonRequest<ViolationAlarmInfoBean> infoBeanRequest) {
        ViolationAlarmInfoBean infoBean = infoBeanRequest.getData();
        if (infoBean == null) {
            return CommonResponse.ok(null);
        }
        List<String> entityIdList = new ArrayList<>();
        if (infoBean.getEntityIdList() != null) {
            entityIdList.addAll(infoBean.getEntityIdList());
        }
        if (!entityIdList.contains(infoBean.getEntityId())) {
            entityIdList.add(infoBean.getEntityId());
        }
        List<ViolationRecord> list = violationRecordRepository.findByMapAreaIdAndAlarmTypeIdAndEntityTypeAndEntityIdIn(infoBean.getMapAreaId(), infoBean.getAlarmTypeCode(), infoBean.getEntityType(), entityIdList);
        ViolationRecordHis his = null;
        if (CollectionUtils.isNotEmpty(list)) {

            his = this.getViolationRecordHisBean(list.get(0), entityIdList);
            violationRecordHisRepository.save(his);
        }
        return CommonResponse.ok(his);
    }

    private ViolationRecordHis getViolationRecordHisBean(ViolationRecord record, List<String> entityIdList) {
        ViolationRecordHis his = new ViolationRecordHis();
        // Copies properties with matching names; the three setters below then fill the
        // history-only fields.
        BeanUtils.copyProperties(record, his);
        // Stores the ids as JSON text, so [e1,e2] becomes ["e1","e2"].
        his.setViolationWor(JSON.toJSONString(entityIdList));
        // The violation counts as having begun when the record was created and as ending now, at
        // archiving time.
        his.setViolationBeginTime(record.getCreateDate());
        his.setViolationEndTime(new Date());
        return his;
    }
}
