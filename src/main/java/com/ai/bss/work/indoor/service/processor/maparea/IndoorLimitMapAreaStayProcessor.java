/*
 * Checks how long an entity already inside an area has stayed, measured in minutes against the
 * area's duration limit. The stay runs from the relation's done date to now. The alarm quantity is
 * stay minutes minus the limit and is sent with a RUN alarm event on every call. Only when the
 * quantity is positive does the code retag the entity, save a violation record, attach the
 * record's id to the bean and try an optional push.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationToManageHandle;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 处理实体在区域内停留时的超停判断
 */
@Service
public class IndoorLimitMapAreaStayProcessor extends PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {

    private static final Logger log = LoggerFactory.getLogger(IndoorLimitMapAreaStayProcessor.class);

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition,
                                    MapArea mapArea,
                                    EntityMapareaInOutRel entityMapareaInOutRel) throws ParseException {
        log.debug("stay LimitMapAreaStayProcessor");

        Long durationNum = mapArea.getLimitDuration();
        //当前围栏无停留时长限制,不扫描此区域
        if (durationNum == null) {
            return;
        }

        // Computed outside the try, so a failure here, such as a missing done date, reaches the
        // caller instead of being logged.
        Long stayMillisecond = System.currentTimeMillis() - entityMapareaInOutRel.getDoneDate().getTime();
        // Rounds up, so any started minute counts: 61,000 ms is about 1.02 minutes and becomes 2.
        int stayMinute = BigDecimal.valueOf(stayMillisecond).divide(new BigDecimal(1000 * 60), RoundingMode.UP).intValue();

        // Worked example: a 30-minute limit and a 31-minute stay give 1, an overstay; a 10-minute
        // stay gives -20, which is still reported below.
        int alarmValue = stayMinute - durationNum.intValue();

        try {
            String alarmTypeCode = "WOR_OVERTIME";

            ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);

            infoBean.setQuantity(alarmValue);

            //有超停
            if (alarmValue > 0) {
                super.updateEntityPositionTagTypeAndSave(entityPosition, mapArea, "010", "015");

                ViolationRecord record = super.saveViolationRecord(infoBean);

                // Puts the saved record's id on the bean so the push and the RUN event below carry
                // it.
                infoBean.setViolationRecordId(record.getRecordId());

                //使用回调client来实现push消息通知
                PushEntityViolationToManageHandle pushHandle = null;
                try {
                    pushHandle = SpringUtil.getBean(PushEntityViolationToManageHandle.class);
                } catch (Exception e) {
                    log.info("PushEntityViolationToManageHandle implementor is null");
                }
                if (Objects.nonNull(pushHandle))
                    pushHandle.pushEntityViolationInfo(CommonRequest.<ViolationAlarmInfoBean>builder().data(infoBean).build());
            }

            // Raised whether or not the limit is exceeded, so the quantity may be zero or
            // negative.
            super.triggerAlarmEvent(infoBean, "RUN");
        } catch (Exception e) {
            log.error("stay LimitMapAreaStayProcessor is error", e);
        }
    }
}
