/*
 * Handles an entity entering a forbidden indoor map area. It loads the area's effective periods
 * and owning employee ids and passes them, with the entity id, to the base class's rule check. On
 * success it tags the position with 020 and saves a WOR_CROSSOVER violation of quantity 1. The
 * saved record is pushed when a PushEntityViolationToManageHandle bean is registered, then sent as
 * an INDOOR_PUSH_VIOLATION_EVENT work event through eventHandleCommand, and finally an INI alarm
 * event is raised. IndoorForbiddenMapAreaOutProcessor removes the tag and closes the record when
 * the entity leaves.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.util.UUIDUtils;
import com.ai.bss.components.common.util.JsonUtils;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.model.MapAreaEffectivePeriod;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationToManageHandle;
import com.ai.bss.work.task.model.common.WorkEvent;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 禁入区域
 */
@Service
public class IndoorForbiddenMapAreaInProcessor extends  PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {
    private static final Logger log = LoggerFactory.getLogger(IndoorForbiddenMapAreaInProcessor.class);
    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) {
        log.debug("in IndoorForbiddenMapAreaProcessor");
        // Both queries run outside the try block, so an exception from them reaches the caller
        // instead of being logged here.
        List<MapAreaEffectivePeriod> timeDurationList = indoorMapAreaQuery.queryEffectivePeriodByMapAreaId(new CommonRequest(mapArea.getMapAreaId())).getData();
        List<String> belongEmployeeIdList = indoorMapAreaQuery.queryBelongEmployeeIdByMapAreaId(new CommonRequest(mapArea.getMapAreaId())).getData();
        try {
            //是否能执行MapArea规则,判断实体能否进入该地图区域,区域-员工归属关系，有效时段
            boolean isExecuteRule = super.isExecuteMapAreaRule(entityPosition.getEntityId(), belongEmployeeIdList, timeDurationList);
            if (!isExecuteRule) { return; }

            //规则执行
            //增加tag
            super.addEntityPositionTagTypeAndSave(entityPosition, mapArea, "020");
            //进行禁入违规记录
            String alarmTypeCode = "WOR_CROSSOVER";
            ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);
            infoBean.setQuantity(1);
            ViolationRecord record = super.saveViolationRecord(infoBean);
            // The record id is copied onto the bean before the push and the work event, so both
            // refer to the saved record.
            infoBean.setViolationRecordId(record.getRecordId());

            PushEntityViolationToManageHandle pushHandle = null;
            try {
                // A missing handler bean makes getBean throw. The handle stays null and processing
                // continues with the work event.
                pushHandle = SpringUtil.getBean(PushEntityViolationToManageHandle.class);
            } catch (Exception e) {
                log.info("PushEntityViolationToManageHandle implementor is null");
            }
            if (Objects.nonNull(pushHandle)) {
                CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.builder().data(infoBean).build();
                pushHandle.pushEntityViolationInfo(infoBeanRequest);
            }

            // 触发违规推送事件
            WorkEvent workEvent = new WorkEvent();
            workEvent.setEventId(UUIDUtils.generate());
            // A bean with no org id sends "0" as the org role id, so the event never gets a null
            // there.
            workEvent.setWorkOrgRoleId(infoBean.getOrgId()==null?"0":infoBean.getOrgId().toString());
            workEvent.setWorkEmployeeRoleId(infoBean.getEntityId());
            workEvent.setEventSpecId("INDOOR_PUSH_VIOLATION_EVENT");
            // The whole alarm bean, including its record id, becomes the event's character values
            // as JSON with dates formatted.
            workEvent.setCharValueSet(JsonUtils.toJSONStringByDateFormat(infoBean));
            eventHandleCommand.handleEvent(new CommonRequest(workEvent));

            //触发新增的alarm事件
            super.triggerAlarmEvent(infoBean ,"INI");

        }catch (Exception e) {
            log.error("in IndoorForbiddenMapAreaProcessor is error", e);
        }

    }

}
