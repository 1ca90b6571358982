/*
 * Starts an overtime timer when a vehicle enters a time-limited map area. If the area has a limit
 * duration, it tags the position "010" and fires a RUN alarm event for CAR_OVERTIME whose quantity
 * is the negated limit. Areas without a limit get no tag and no event. Any exception is logged
 * rather than thrown.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 车辆进入限制停车区域
 *
 */
@Service
public class CarRestrictingMapAreaInProcessor extends PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {

    private static final Logger logger = LoggerFactory.getLogger(CarRestrictingMapAreaInProcessor.class);

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) {
        // 方法名日志
        logger.debug("in CarRestrictingMapAreaInProcessor");

        try {

            // 校验是否需要执行区域触发逻辑，如果不需要则返回
            if (!isExecuteMapAreaRuleByEntity(entityPosition, mapArea)) {
                return;
            }

            // All the work happens here, and any exception it throws reaches the catch below.
            triggerOvertimeViolationRecord(entityPosition, mapArea);

        } catch (Exception e) {
            logger.error("in CarRestrictingMapAreaInProcessor is error", e);
        }
    }

    /**
     * 触发超时计时告警
     *
     * @param entityPosition
     * @param mapArea
     * @throws Exception
     */
    private void triggerOvertimeViolationRecord(EntityPosition entityPosition, MapArea mapArea) throws Exception {

        // 限时时长为空，不做处理
        if (mapArea.getLimitDuration() == null) {
            return;
        }

        // 打标记， 记录进入限制停车区域
        super.addEntityPositionTagTypeAndSave(entityPosition, mapArea, "010");

        // 触发违规相关处理事件
        String alarmTypeCode = "CAR_OVERTIME";
        ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);
        //重新设定为当前的值-负数
        infoBean.setQuantity(0 - mapArea.getLimitDuration().intValue());
        // The quantity set just above is the negated limit, so a limit of 30 gives -30, sent with
        // a RUN event. Unlike the other entry processors, no violation record is saved and nothing
        // is pushed here.
        super.triggerAlarmEvent(infoBean, "RUN");
    }

}
