/*
 * Evaluates each position report of a vehicle staying inside a parking-controlled area, using the
 * Redis hash entry as the last resting point. If the vehicle stays within carStopdistance of that
 * point for longer than carStoptime minutes, it counts as stopped. Stopping inside a child parking
 * area tags "011". Stopping elsewhere raises a CAR_PARKING violation once: it tags "016", creates
 * a record, pushes the alarm and fires INI. Moving farther ends any flagged violation and resets
 * the cached point to the current position. The cached isViolation flag carries the violation
 * state from one report to the next.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.components.common.util.GeometryUtils;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.service.api.GroupMapAreaQuery;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationEndToManageHandle;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationToManageHandle;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordQuery;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 停车区域内停留处理器
 * 车辆在合法停车区域内停车: 打上标签0.11
 * 车辆在非法区域停车: 存redis,判断是否移动,
 * 如果移动距离不超过设定距离且停留超过设定时长则标记0.16并触发违规
 * 如果车辆移动则结束已有违规并重新记录位置
 *
 */
@Service
public class CarParklotMapAreaStayProcessor extends PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {

    private static final Logger logger = LoggerFactory.getLogger(CarParklotMapAreaStayProcessor.class);

    @Autowired
    RedisService redisService;

    /**
     * Answers which child areas of the current area hold the entity; a non-empty answer means the
     * vehicle is parked legally.
     */
    @Autowired
    GroupMapAreaQuery groupMapAreaQuery;

    /**
     * Used to check for an existing CAR_PARKING record, so that a violation is raised only once.
     */
    @Autowired
    ViolationRecordQuery violationRecordQuery;

    // 距离
    @Value("${alarm.rule.stopdistance:10}")
    private int carStopdistance;

    // 停车判定时长(分钟)
    @Value("${alarm.rule.stoptime:1}")
    private int carStoptime;

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) {
        // 方法名日志
        logger.debug("stay CarParklotMapAreaStayProcessor");

        try {

            // 校验是否需要执行区域触发逻辑，如果不需要则返回
            if (!isExecuteMapAreaRuleByEntity(entityPosition, mapArea)) {
                return;
            }

            // 从redis 中获取上一次存入的数据, 与当前数据做计算.
            // key 静态key + 类型 + id
            String key = "maparea:inout:stay:" + entityPosition.getEntityType() + ":" + mapArea.getMapAreaId();

            // The field holds the JSON written by the in processor or by an earlier report. A
            // missing field makes parseObject yield null, which is treated as having no previous
            // point.
            JSONObject oldCacheMap = JSONObject.parseObject((String) redisService.hGet(key, entityPosition.getEntityId()));

            // With no cached entry, the flag is null and the distance is forced to
            // Double.MAX_VALUE. The moving branch then runs and only seeds a new entry.
            String oldIsViolation = oldCacheMap == null ? null : oldCacheMap.getString("isViolation");

            // 计算距离，缓存中无记录时视为行驶中
            double distance = oldCacheMap == null ? Double.MAX_VALUE : GeometryUtils.getDistance(Double.valueOf(entityPosition.getLongitude()), Double.valueOf(entityPosition.getLatitude()), oldCacheMap.getDoubleValue("longitude"), oldCacheMap.getDoubleValue("latitude"));

            //新数据存入前先删除
            redisService.hDel(key, entityPosition.getEntityId());

            // carStopdistance defaults to 10, in the unit GeometryUtils.getDistance returns.
            // oldCacheMap is non-null here, because a null map gives Double.MAX_VALUE, which
            // exceeds any int.
            if (distance <= carStopdistance) {
                // 判断时间
                long timeDiff = entityPosition.getChangeTime().getTime() - oldCacheMap.getLongValue("changeTime");

                // The time is measured from the cached start time, not from the previous report,
                // because a non-moving report keeps the old map. Example: with the default
                // carStoptime of 1, the limit is 1000*60*1 = 60000 ms. A report 61000 ms after the
                // start counts as stopped; one at exactly 60000 ms does not.
                if (timeDiff > 1000L * 60 * carStoptime) {
                    logger.debug("车辆已停止");

                    // This runs on every stopped report past the threshold, so it must tolerate
                    // repeats. The legal branch re-adds the tag, and the illegal branch returns
                    // "1" once a record exists.
                    String isViolation = triggerParkEvent(entityPosition, mapArea, oldIsViolation);
                    oldCacheMap.put("isViolation", isViolation);
                    oldCacheMap.put("isStop", "1");
                }
                // 未移动时保留原记录的起始位置与时间
                redisService.hSet(key, entityPosition.getEntityId(), JSON.toJSONString(oldCacheMap));
                return;
            }
            logger.debug("车辆行驶中...");
            // "1" is written only from triggerParkEvent's result. Moving away after a violation
            // therefore ends that violation before the cache entry is replaced.
            if ("1".equals(oldIsViolation)) {
                triggerParkEndEvent(entityPosition, mapArea);
            }

            // The new entry starts a new stay from the current position and time, with both flags
            // cleared.
            JSONObject cacheMap = new JSONObject();
            cacheMap.put("longitude", entityPosition.getLongitude());
            cacheMap.put("latitude", entityPosition.getLatitude());
            cacheMap.put("changeTime", entityPosition.getChangeTime().getTime());
            cacheMap.put("isStop", "0"); // 0 未停止 1已停止
            cacheMap.put("isViolation", "0"); // 0 未违规 1已违规
            redisService.hSet(key, entityPosition.getEntityId(), JSON.toJSONString(cacheMap));

        } catch (Exception e) {
            logger.error("stay CarParklotMapAreaStayProcessor is error", e);
        }
    }

    /**
     * 停车逻辑
     *
     * @param entityPosition
     * @param mapArea
     * @param oldIsViolation
     * @return 是否违规 0 未违规 1已违规
     * @throws Exception
     */
    private String triggerParkEvent(EntityPosition entityPosition, MapArea mapArea, String oldIsViolation) throws Exception {
        // Returns the value written to the cache as isViolation: "0" for legal parking, "1" once
        // an illegal-parking record exists or has just been created.
        logger.debug("stay triggerParkEvent");

        // 判断是否合法停车
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("entityType", entityPosition.getEntityType());
        conditionMap.put("entityId", entityPosition.getEntityId());
        conditionMap.put("mapAreaId", mapArea.getMapAreaId());
        // The query filters on entityType, entityId and mapAreaId. A non-empty list of in/out
        // relations means the vehicle is inside at least one child area of this area, which counts
        // as legal parking.
        List<EntityMapareaInOutRel> inChildrenMapAreaList = groupMapAreaQuery.queryEntityInChildrenMapAreaIdByParentId(new CommonRequest(conditionMap)).getData();

        if (CollectionUtils.isNotEmpty(inChildrenMapAreaList)) {
            logger.debug("进入合法的停车区域");
            // 打停车标记
            super.addEntityPositionTagTypeAndSave(entityPosition, mapArea, "011");
            // 判断违规标记是否存在, 如果存在则清除
            if ("1".equals(oldIsViolation)) {
                triggerParkEndEvent(entityPosition, mapArea);
            }
            // Returning "0" clears the cached violation flag after any ending done above.
            return "0";
        }

        logger.debug("在非法区域停车");
        // 已进入非法停车, 判断违规库是否存在违规记录,存在则不处理，不存在则run
        String alarmTypeCode = "CAR_PARKING";
        // The same condition map gains alarmTypeId, so the record lookup keeps the entity and area
        // filters used above.
        conditionMap.put("alarmTypeId", alarmTypeCode);
        List<ViolationRecord> violationRecordList = violationRecordQuery.queryViolationRecordByConditions(new CommonRequest(conditionMap)).getData();
        // An existing record means the violation was already raised, on an earlier report or
        // otherwise. No second record, push or INI event is produced.
        if (CollectionUtils.isNotEmpty(violationRecordList)) {
            logger.debug("违规信息已存在");
            return "1";
        }

        super.addEntityPositionTagTypeAndSave(entityPosition, mapArea, "016");
        ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);
        infoBean.setQuantity(1);
        // 将关联员工列表写到违规记录的违规信息字段中
        List<String> employeeIds = infoBean.getRelWorkEmployeeIdList();
        Map<String, Object> violationInfoMap = new HashMap<>();
        violationInfoMap.put("employeeList", employeeIds);
        ViolationRecord record = new ViolationRecord();
        // copyProperties fills the record fields whose names and types match EntityPosition's; the
        // alarm type, area id and violation info are then set explicitly.
        BeanUtils.copyProperties(entityPosition, record);
        record.setAlarmTypeId(alarmTypeCode);
        record.setMapAreaId(mapArea.getMapAreaId());
        record.setViolationInfo(JSON.toJSONString(violationInfoMap));
        // Unlike the banned-area processor, which stores the employee list as the alarm memo
        // through saveViolationRecord, this path puts the list into the record's violationInfo. It
        // also creates the record through violationRecordCommand directly.
        record = violationRecordCommand.createViolationRecord(new CommonRequest(record)).getData();
        // The new record id is set before the push, so receivers can relate the alarm to its
        // record.
        infoBean.setViolationRecordId(record.getRecordId());
        PushEntityViolationToManageHandle pushHandle = null;
        try {
            pushHandle = SpringUtil.getBean(PushEntityViolationToManageHandle.class);
        } catch (Exception e) {
            logger.info("PushEntityViolationToManageHandle implementor is null");
        }
        if (Objects.nonNull(pushHandle)) {
            CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.builder().data(infoBean).build();
            pushHandle.pushEntityViolationInfo(infoBeanRequest);
        }
        // INI opens the alarm; triggerParkEndEvent or the out processor later fires END.
        super.triggerAlarmEvent(infoBean, "INI");

        return "1";
    }

    /**
     * 停车结束逻辑
     *
     * @param entityPosition
     * @param mapArea
     * @throws Exception
     */
    private void triggerParkEndEvent(EntityPosition entityPosition, MapArea mapArea) throws Exception {
        // Reached from the moving branch and from the legal-parking branch, in both cases only
        // when the cached flag is "1".
        logger.debug("stay triggerParkEndEvent");

        // 删除0.11停车区域标签及0.16违规停车标签
        super.deleteEntityPositionTagTypeAndSave(entityPosition, mapArea, "011", "016");

        // 触发违规相关处理事件
        String alarmTypeCode = "CAR_PARKING";
        ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);

        // 插入违规离开到违规的历史库中予以记录
        violationRecordHisCommand.createAndDeleteViolationRecordHisByEntity(new CommonRequest(infoBean));

        // 推送违规结束信息
        PushEntityViolationEndToManageHandle pushHandle = null;
        try {
            // The handler is looked up per call; a missing implementation only skips the push.
            pushHandle = SpringUtil.getBean(PushEntityViolationEndToManageHandle.class);
        } catch (Exception e) {
            logger.info("PushEntityViolationEndToManageHandle implementor is null");
        }
        if (Objects.nonNull(pushHandle)) {
            CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.builder().data(infoBean).build();
            pushHandle.pushEntityViolationEnd(infoBeanRequest);
        }

        super.triggerAlarmEvent(infoBean, "END");
    }

}
