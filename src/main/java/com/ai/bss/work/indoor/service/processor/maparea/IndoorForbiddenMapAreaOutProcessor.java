/*
 * Handles an entity leaving a forbidden indoor map area, reversing what
 * IndoorForbiddenMapAreaInProcessor sets up on entry. It loads the area's effective periods and
 * owning employee ids for the base class's rule check. It then removes tag type 020 and archives
 * the WOR_CROSSOVER violation through violationRecordHisCommand. Finally it pushes an end notice
 * when a PushEntityViolationEndToManageHandle bean is registered and raises an END alarm event.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.model.MapAreaEffectivePeriod;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationEndToManageHandle;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 禁入区域
 */
@Service
public class IndoorForbiddenMapAreaOutProcessor extends  PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {
    private static final Logger log = LoggerFactory.getLogger(IndoorForbiddenMapAreaOutProcessor.class);

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) {
        log.debug("out IndoorForbiddenMapAreaProcessor");
        // These lookups sit outside the try block, so their failures propagate to the caller
        // rather than being logged.
        List<MapAreaEffectivePeriod> timeDurationList = indoorMapAreaQuery.queryEffectivePeriodByMapAreaId(new CommonRequest(mapArea.getMapAreaId())).getData();
        List<String> belongEmployeeIdList = indoorMapAreaQuery.queryBelongEmployeeIdByMapAreaId(new CommonRequest(mapArea.getMapAreaId())).getData();

        try {

            //是否能执行MapArea规则,判断实体能否进入该地图区域 ，区域-员工归属关系，有效时段
            boolean isExecuteRule = super.isExecuteMapAreaRule(entityPosition.getEntityId(), belongEmployeeIdList, timeDurationList);
            if (!isExecuteRule) { return; }

            //规则执行
            //删除tag
            super.deleteEntityPositionTagTypeAndSave(entityPosition, mapArea, "020");
            //关闭禁入违规记录
            String alarmTypeCode = "WOR_CROSSOVER";
            ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);
            // The history command receives only the bean built from the entity, the area id and
            // the WOR_CROSSOVER code. No record id is set on it here.
            violationRecordHisCommand.createAndDeleteViolationRecordHisByEntity(new CommonRequest(infoBean));

            PushEntityViolationEndToManageHandle pushHandle = null;
            try {
                // getBean throws when no implementation exists. The handle then stays null and
                // only the push is skipped.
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
            // Errors raised after the lookups are logged and not rethrown, so the END event is
            // skipped if an earlier step failed.
            log.error("out IndoorForbiddenMapAreaProcessor is error", e);
        }

    }



}
