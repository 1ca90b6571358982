/*
 * Handles a vehicle entering a car-banned map area. Once the entity check passes, it adds the
 * "020" tag to the position and builds a CAR_CROSSOVER alarm bean. It then saves a violation
 * record, pushes the alarm when a push handler bean exists, and fires an INI alarm event. All
 * steps run inside one try block, so an exception at any step is logged and the steps after it are
 * skipped; nothing is thrown back to the caller.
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
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 进入车辆禁止区域后的处理器
 *
 */
@Service
public class CarBannedMapAreaInProcessor extends PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {

    private static final Logger logger = LoggerFactory.getLogger(CarBannedMapAreaInProcessor.class);

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) {
        // 方法名日志
        logger.debug("in CarBannedMapAreaInProcessor");

        // Catching Exception here keeps a failing area rule from reaching the position-change
        // caller. Any steps that finished before the failure stay done.
        try {

            // 校验是否需要执行区域触发逻辑，如果不需要则返回
            if (!isExecuteMapAreaRuleByEntity(entityPosition, mapArea)) {
                return;
            }

            // 车辆进入时触发的逻辑，增加0.20 违禁区域标记
            super.addEntityPositionTagTypeAndSave(entityPosition, mapArea, "020");

            // 触发越界相关处理事件
            String alarmTypeCode = "CAR_CROSSOVER";
            ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);
            // A crossing counts as one occurrence; the restricting-area entry processor sets a
            // negative duration here instead.
            infoBean.setQuantity(1);

            // 将关联员工列表写到告警备注字段中
            List<String> employeeIds = infoBean.getRelWorkEmployeeIdList();
            // The memo is a JSON object of the form {"employeeList": [...]}, built from the bean's
            // related employee ids.
            Map<String, Object> violationInfoMap = new HashMap<>();
            violationInfoMap.put("employeeList", employeeIds);
            infoBean.setAlarmMemo(JSON.toJSONString(violationInfoMap));

            // 生成记录表数据
            ViolationRecord record = super.saveViolationRecord(infoBean);
            // The record is saved before the push, so the pushed bean and the INI event both carry
            // the new record id.
            infoBean.setViolationRecordId(record.getRecordId());

            // 推送告警信息
            PushEntityViolationToManageHandle pushHandle = null;
            // The handler is looked up on each call rather than injected. If no implementation is
            // registered, the lookup failure is only logged at info level and the push is skipped,
            // while the record and alarm event still go ahead.
            try {
                pushHandle = SpringUtil.getBean(PushEntityViolationToManageHandle.class);
            } catch (Exception e) {
                logger.info("PushEntityViolationToManageHandle implementor is null");
            }
            if (Objects.nonNull(pushHandle)) {
                CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.builder().data(infoBean).build();
                pushHandle.pushEntityViolationInfo(infoBeanRequest);
            }

            // The INI event comes after the push; if the push throws, the outer catch skips this
            // event.
            super.triggerAlarmEvent(infoBean, "INI");

        } catch (Exception e) {
            logger.error("in CarBannedMapAreaInProcessor is error", e);
        }
    }

}
