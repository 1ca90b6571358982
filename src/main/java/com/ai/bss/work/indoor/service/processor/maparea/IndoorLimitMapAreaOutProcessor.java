/*
 * Undoes the entry-time checks when an entity leaves a limited map area. processMapAreaInOut first
 * strips four tag codes from the leaving entity, then closes the duration violation, and finally
 * re-evaluates the headcount. All of this runs in one try whose exceptions are only logged. Each
 * close step archives or deletes violation data through the inherited command objects, sends an
 * optional end-of-violation push when that handler bean exists, and raises an END alarm event. The
 * headcount step recounts the IN relations that remain and decides whether the area is still
 * overloaded for everyone else.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.repository.EntityMapareaInOutRelRepository;
import com.ai.bss.position.repository.EntityPositionRepository;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationEndToManageHandle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IndoorLimitMapAreaOutProcessor extends PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {
    private static final Logger log = LoggerFactory.getLogger(IndoorLimitMapAreaOutProcessor.class);

    @Autowired
    EntityMapareaInOutRelRepository entityMapareaInOutRelRepository;

    @Autowired
    EntityPositionRepository entityPositionRepository;

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition,
                            MapArea mapArea,
                            EntityMapareaInOutRel entityMapareaInOutRel) {
        log.debug("out LimitMapAreaProcessor");
        try {
            // Tags are removed before any record work, so they are gone even if a later step
            // throws.
            super.deleteEntityPositionTagTypeAndSave(entityPosition, mapArea, "015", "018", "013", "010");

            //关闭超停数据记录
            closeOvertimeViolationRecord(entityPosition, mapArea);
            //关闭超载数据记录
            closeOvernumViolationRecord(entityPosition, mapArea);
        } catch (Exception e) {
            log.error("out LimitMapAreaProcessor is error", e);
        }
    }

    private void closeOvertimeViolationRecord(EntityPosition entityPosition,
                                                  MapArea mapArea) throws Exception {
        // No duration-limit check is made here, so this archive, push and END event run for every
        // area.
        String alarmTypeCode = "WOR_OVERTIME";

        ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);

        //插入到violationRecordHis并清空当前表
        violationRecordHisCommand.createAndDeleteViolationRecordHisByEntity(new CommonRequest(infoBean));

        //使用回调client来实现push消息通知
        PushEntityViolationEndToManageHandle pushHandle = null;
        try {
            pushHandle = SpringUtil.getBean(PushEntityViolationEndToManageHandle.class);
        } catch (Exception e) {
            log.info("PushEntityViolationEndToManageHandle implementor is null");
        }
        if (Objects.nonNull(pushHandle))
            pushHandle.pushEntityViolationEnd(CommonRequest.<ViolationAlarmInfoBean>builder().data(infoBean).build());

        super.triggerAlarmEvent(infoBean, "END");
    }

    private void closeOvernumViolationRecord(EntityPosition entityPosition,
                                                 MapArea mapArea) throws Exception {
        String alarmTypeCode = "WOR_OVERNUM";

        ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);

        //删除当前位置实体对应的违规记录violationRecord对应的数据
        violationRecordCommand.deleteViolationRecordByViolationInfo(new CommonRequest<ViolationAlarmInfoBean>(infoBean));

        //使用回调client来实现push消息通知
        PushEntityViolationEndToManageHandle pushHandle = null;
        try {
            pushHandle = SpringUtil.getBean(PushEntityViolationEndToManageHandle.class);
        } catch (Exception e) {
            log.info("PushEntityViolationEndToManageHandle implementor is null");
        }
        if (Objects.nonNull(pushHandle))
            pushHandle.pushEntityViolationEnd(CommonRequest.<ViolationAlarmInfoBean>builder().data(infoBean).build());

        //区域无限制人数，不做校验逻辑
        Long limitPersons = mapArea.getLimitPersons();
        if (limitPersons == null)  {
            return;
        }

        //查询围栏中人员In的entity
        List<EntityMapareaInOutRel> relList = entityMapareaInOutRelRepository
                .findByMapAreaIdAndEntityTypeAndRelType(mapArea.getMapAreaId(), entityPosition.getEntityType(),  "IN");

        // Stays empty when no relation is returned, so the count is zero and the value is minus
        // the limit.
        List<String> entityIdList = new ArrayList();
        //去重处理
        if (CollectionUtils.isNotEmpty(relList)) {
            Set<String> entityIdSet = new HashSet<>();
            relList.forEach(action ->
                    entityIdSet.add(action.getEntityId())
            );
            entityIdList = new ArrayList(entityIdSet);
        }

        infoBean.setEntityIdList(entityIdList);

        // Worked example: remaining A and B with a limit of 1 give 2 - 1 = 1, still overloaded;
        // remaining A alone gives 0, back within the limit.
        int alarmValue = entityIdList.size() - limitPersons.intValue();

        infoBean.setQuantity(alarmValue);

        //离开后仍然超员，只插入到violationRecordHis
        if (alarmValue > 0) {
            // Still overloaded: history rows are written for the listed entities, but the current
            // records are kept and their tags stay in place.
            violationRecordHisCommand.createViolationRecordHisByEntityList(new CommonRequest(infoBean));

            triggerAlarmEvent(infoBean, "END");

            return;
        }

        //人数恢复到配置值以内，清除区域内实体的超载标签
        List<EntityPosition> entityPositionList = entityPositionRepository.findByEntityTypeAndEntityIdIn(entityPosition.getEntityType(), entityIdList);
        // Back within the limit: code 018 is removed from every remaining entity of the same type.
        for (EntityPosition position : entityPositionList) {
            super.deleteEntityPositionTagTypeAndSave(position, mapArea, "018");
        }

        // Reuses the handler looked up above, so a second end push goes out in this branch.
        if (Objects.nonNull(pushHandle))
            pushHandle.pushEntityViolationEnd(CommonRequest.<ViolationAlarmInfoBean>builder().data(infoBean).build());

        //插入到violationRecordHis并清空当前表
        violationRecordHisCommand.createAndDeleteViolationRecordHisByEntityList(new CommonRequest(infoBean));

        triggerAlarmEvent(infoBean, "END");
    }
}
