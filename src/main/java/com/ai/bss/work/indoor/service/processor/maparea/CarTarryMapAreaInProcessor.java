/*
 * Handles an entity entering a car-tarry map area, which ends the CAR_YAW violation that
 * CarTarryMapAreaOutProcessor opens when the entity leaves. After the base class's entity rule
 * check, it removes tag type 021 from the position and archives the CAR_YAW record through
 * violationRecordHisCommand. It then pushes an end notice when a
 * PushEntityViolationEndToManageHandle bean is registered and raises an END alarm event. Any
 * exception is logged and not rethrown.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationEndToManageHandle;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CarTarryMapAreaInProcessor extends  PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {
    private static final Logger log = LoggerFactory.getLogger(CarTarryMapAreaInProcessor.class);

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) {
        log.debug("in CarTarryMapAreaInProcessor");
        try {

            //是否能执行MapArea规则,判断实体能否进入该地图区域,实体-区域有效时段
            boolean isExecuteRule = isExecuteMapAreaRuleByEntity(entityPosition, mapArea);
            // When the rule check fails, nothing is changed and no event is raised.
            if (!isExecuteRule) { return; }
            //规则执行
            //删除tagType "021"
            super.deleteEntityPositionTagTypeAndSave(entityPosition,mapArea, "021");
            //关闭CAR_YAW违规记录
            String alarmTypeCode = "CAR_YAW";
            // The same bean goes to the history command, the push and the END event, so all three
            // see one entity, area and alarm code.
            ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);
            violationRecordHisCommand.createAndDeleteViolationRecordHisByEntity(new CommonRequest(infoBean));

            PushEntityViolationEndToManageHandle pushHandle = null;
            try {
                // Resolving the handler throws when no implementation is registered. The exception
                // is only logged, so the END event still fires.
                pushHandle = SpringUtil.getBean(PushEntityViolationEndToManageHandle.class);
            } catch (Exception e) {
                log.info("PushEntityViolationEndToManageHandle implementor is null");
            }
            if (Objects.nonNull(pushHandle)) {
                CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.builder().data(infoBean).build();
                pushHandle.pushEntityViolationEnd(infoBeanRequest);
            }
            //触发END事件
            super.triggerAlarmEvent(infoBean ,"END");
        }catch (Exception e) {
            log.error("in CarTarryMapAreaInProcessor is error", e);
        }

    }
}
