/*
 * Handles an entity leaving a car-restricting map area. Once the base class's entity rule check
 * passes, it removes four tag types from the entity's position. It then closes the CAR_OVERTIME
 * violation for that entity and area. Closing archives the record through
 * violationRecordHisCommand, pushes an end notice when a PushEntityViolationEndToManageHandle bean
 * is registered, and finally raises an END alarm event. Every failure inside the public method is
 * logged and swallowed, so the caller never sees it.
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
public class CarRestrictingMapAreaOutProcessor extends  PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {
    private static final Logger log = LoggerFactory.getLogger(CarRestrictingMapAreaOutProcessor.class);

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) {
        log.debug("out CarRestrictingMapAreaOutProcessor");
        try {

            //是否能执行MapArea规则,判断实体能否进入该地图区域,实体-区域有效时段
            boolean isExecuteRule = isExecuteMapAreaRuleByEntity(entityPosition, mapArea);
            // A failed rule check ends processing with no tag change and no violation closed.
            if (!isExecuteRule) { return; }
            //规则执行
                //删除tagType "015" "018" "013" "010"
                super.deleteEntityPositionTagTypeAndSave(entityPosition,mapArea, "015", "018", "013","010");
                //关闭超时违规记录
                closeOvertimeViolationRecord(entityPosition, mapArea);
        }catch (Exception e) {
            log.error("out CarRestrictingMapAreaOutProcessor is error", e);
        }

    }


    /**
     * Builds one alarm bean from the position, area id and alarm code, so the history command, the
     * push and the END event all receive the same bean. Any exception here reaches
     * processMapAreaInOut's catch block.
     */
    private void closeOvertimeViolationRecord(EntityPosition entityPosition, MapArea mapArea) throws Exception {
        //关闭CAR_OVERTIME的违规记录 并进行结束的违规通知
        String alarmTypeCode = "CAR_OVERTIME";
        ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);
        violationRecordHisCommand.createAndDeleteViolationRecordHisByEntity(new CommonRequest(infoBean));

        // Stays null when no bean of this type is registered, since getBean throws then. In that
        // case the push is skipped, but the END event is still raised.
        PushEntityViolationEndToManageHandle pushHandle = null;
        try {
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

    }
}
