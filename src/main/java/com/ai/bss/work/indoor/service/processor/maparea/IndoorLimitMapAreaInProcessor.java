/*
 * Reacts to an entity entering a limited map area by checking two limits in turn: a stay-duration
 * limit and a headcount limit. processMapAreaInOut runs the duration step first and the headcount
 * step second inside one try, so an exception in the first skips the second and nothing reaches
 * the caller. Both steps build a ViolationAlarmInfoBean with the inherited helpers, raise an alarm
 * event through the parent class and publish an INDOOR_PUSH_VIOLATION_EVENT WorkEvent whose
 * payload is the bean serialized to JSON. The headcount step reads the current IN relations from
 * the repository and, when the limit is exceeded, retags and records every entity counted.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.util.UUIDUtils;
import com.ai.bss.components.common.util.JsonUtils;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.repository.EntityMapareaInOutRelRepository;
import com.ai.bss.position.repository.EntityPositionRepository;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationToManageHandle;
import com.ai.bss.work.task.model.common.WorkEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IndoorLimitMapAreaInProcessor extends PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {
    private static final Logger log = LoggerFactory.getLogger(IndoorLimitMapAreaInProcessor.class);

    /**
     * Supplies the IN relations of the area, which form the headcount.
     */
    @Autowired
    EntityMapareaInOutRelRepository entityMapareaInOutRelRepository;

    /**
     * Loads the positions of all counted entities so each can be retagged when the area is
     * overloaded.
     */
    @Autowired
    EntityPositionRepository entityPositionRepository;

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition,
                            MapArea mapArea,
                            EntityMapareaInOutRel entityMapareaInOutRel) {
        log.debug("in LimitMapAreaProcessor");
        // Exceptions are logged and swallowed, so the caller never learns that a check failed.
        try {
            //判断是否有超停
            triggerOvertimeViolationRecord(entityPosition, mapArea);
            //判断是否已超载
            triggerOvernumViolationRecord(entityPosition, mapArea);
        } catch (Exception e) {
            log.error("in LimitMapAreaProcessor is error", e);
        }
    }

    private void triggerOvertimeViolationRecord(EntityPosition entityPosition,
                                                    MapArea mapArea) throws Exception {
        //无停留时长限制，不做校验
        if (mapArea.getLimitDuration() == null)  {
            return;
        }

        // Tags the entering entity with code 010 only for areas that have a duration limit.
        super.addEntityPositionTagTypeAndSave(entityPosition, mapArea, "010");

        String alarmTypeCode = "WOR_OVERTIME";

        ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);

        // On entry no time has elapsed, so the quantity is zero minutes minus the limit: a
        // 30-minute limit gives -30. The stay processor later reports stay minutes minus the same
        // limit on the same scale.
        infoBean.setQuantity(0 - mapArea.getLimitDuration().intValue());
        super.triggerAlarmEvent(infoBean, "RUN");

        //创建消息事件
        WorkEvent workEvent = new WorkEvent();
        workEvent.setEventId(UUIDUtils.generate());
        // A null organisation id is sent as "0" instead of failing on toString.
        workEvent.setWorkOrgRoleId(infoBean.getOrgId() == null ? "0" : infoBean.getOrgId().toString());
        workEvent.setWorkEmployeeRoleId(infoBean.getEntityId());
        workEvent.setEventSpecId("INDOOR_PUSH_VIOLATION_EVENT");
        workEvent.setCharValueSet(JsonUtils.toJSONStringByDateFormat(infoBean));
        eventHandleCommand.handleEvent(new CommonRequest<WorkEvent>(workEvent));
    }

    private void triggerOvernumViolationRecord(EntityPosition entityPosition,
                                               MapArea mapArea) throws Exception {
        //区域无限制人数，不做校验逻辑
        Long limitPersons = mapArea.getLimitPersons();
        if (limitPersons == null)  {
            return;
        }

        String alarmTypeCode = "WOR_OVERNUM";

        ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);

        //查询围栏中人员In的entity
        List<EntityMapareaInOutRel> relList = entityMapareaInOutRelRepository
                .findByMapAreaIdAndEntityTypeAndRelType(mapArea.getMapAreaId(), entityPosition.getEntityType(),  "IN");

        // With no IN relation for the area, no count is made and no event is raised, even for the
        // entering entity.
        if (CollectionUtils.isEmpty(relList)) {
            return;
        }

        //去重处理
        Set<String> entityIdSet = new HashSet<>();
        relList.forEach(action ->
                entityIdSet.add(action.getEntityId())
        );

        // Adds the entering entity so it is counted even when its own IN relation is not in the
        // list; the set keeps it from being counted twice when it is.
        entityIdSet.add(entityPosition.getEntityId());

        List<String> entityIdList = new ArrayList(entityIdSet);

        // Worked example: relations for A, A and B plus entering C give {A, B, C}. With a limit of
        // 2 the value is 3 - 2 = 1, an overload; with a limit of 3 it is 0, within the limit.
        int alarmValue = entityIdList.size() - limitPersons.intValue();

        infoBean.setEntityIdList(entityIdList);
        infoBean.setQuantity(alarmValue);

        //人数没有超过配置值，只更新当前实体的标签属性，并发送更新事件
        if (alarmValue <= 0) {
            // Only the entering entity is retagged here; the others in the area keep their tags.
            super.addEntityPositionTagTypeAndSave(entityPosition, mapArea, "013");

            this.triggerAlarmEvent(infoBean, "INI");

            return;
        }

        //人数超过配置值，更新区域内所有实体的标签并生成违规记录
        List<EntityPosition> entityPositionList = entityPositionRepository.findByEntityTypeAndEntityIdIn(entityPosition.getEntityType(), entityIdList);
        if (CollectionUtils.isNotEmpty(entityPositionList)) {
            for (EntityPosition position : entityPositionList) {
                super.updateEntityPositionTagTypeAndSave(position, mapArea, "013", "018");

                ViolationRecord record = new ViolationRecord();
                // Copies the same-named properties of the position into the record first, so the
                // alarm type, area and floor set next come from this call rather than from the
                // position.
                BeanUtils.copyProperties(position, record);
                record.setAlarmTypeId(alarmTypeCode);
                record.setMapAreaId(mapArea.getMapAreaId());
                record.setFloorId(infoBean.getFloorId());
                violationRecordCommand.createViolationRecord(new CommonRequest(record));
            }
        }

        // The INI alarm event is raised only after all records are created, in both the
        // within-limit and the overloaded branch.
        this.triggerAlarmEvent(infoBean, "INI");

        //使用回调client来实现push消息通知
        PushEntityViolationToManageHandle pushHandle = null;
        // If getBean throws, as when no such bean exists, the catch turns that into a skipped
        // push, so the WorkEvent below is still published.
        try {
            pushHandle = SpringUtil.getBean(PushEntityViolationToManageHandle.class);
        } catch (Exception e) {
            log.info("PushEntityViolationToManageHandle implementor is null");
        }
        if (Objects.nonNull(pushHandle))
            pushHandle.pushEntityViolationInfo(CommonRequest.<ViolationAlarmInfoBean>builder().data(infoBean).build());

        //创建消息事件
        WorkEvent workEvent = new WorkEvent();
        workEvent.setEventId(UUIDUtils.generate());
        workEvent.setWorkOrgRoleId(infoBean.getOrgId() == null ? "0" : infoBean.getOrgId().toString());
        workEvent.setWorkEmployeeRoleId(infoBean.getEntityId());
        workEvent.setEventSpecId("INDOOR_PUSH_VIOLATION_EVENT");
        workEvent.setCharValueSet(JsonUtils.toJSONStringByDateFormat(infoBean));
        eventHandleCommand.handleEvent(new CommonRequest<WorkEvent>(workEvent));
    }
}
