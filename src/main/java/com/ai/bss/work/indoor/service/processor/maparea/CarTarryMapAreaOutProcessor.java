/*
 * Handles an entity leaving a car-tarry map area by opening a CAR_YAW violation. After the entity
 * rule check passes, it adds tag type 021 to the entity's position and saves a violation record
 * with quantity 1 and a JSON memo of the related employee ids. It pushes the record when a
 * PushEntityViolationToManageHandle bean exists and ends by raising an INI alarm event.
 * CarTarryMapAreaInProcessor later removes the same tag and closes the record with an END event.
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

@Service
public class CarTarryMapAreaOutProcessor extends  PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {
    private static final Logger log = LoggerFactory.getLogger(CarTarryMapAreaOutProcessor.class);

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) {
        log.debug("out CarTarryMapAreaOutProcessor");
        try {

            //是否能执行MapArea规则,判断实体能否进入该地图区域,实体-区域有效时段
            boolean isExecuteRule = isExecuteMapAreaRuleByEntity(entityPosition, mapArea);
            // Without a passing rule check, the entity gets no tag and no violation.
            if (!isExecuteRule) { return; }

            //规则执行
            //增加tagType "021"
            super.addEntityPositionTagTypeAndSave(entityPosition,mapArea, "021");
            //保存CAR_YAW违规记录
            String alarmTypeCode = "CAR_YAW";
            ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);
            // Each exit counts as a single occurrence, unlike the stay processor, which stores
            // overtime minutes.
            infoBean.setQuantity(1);

            List<String> employeeIds = infoBean.getRelWorkEmployeeIdList();
            Map<String, Object> violationInfoMap = new HashMap<>();
            violationInfoMap.put("employeeList",employeeIds);
            // The memo holds one key, employeeList, so the stored record keeps which employees
            // were related at the time.
            infoBean.setAlarmMemo(JSON.toJSONString(violationInfoMap));
            ViolationRecord record = super.saveViolationRecord(infoBean);
            // The record id is copied onto the bean after saving so that the push and the INI
            // event can point to the stored record.
            infoBean.setViolationRecordId(record.getRecordId());

            PushEntityViolationToManageHandle pushHandle = null;
            try {
                // When no handler bean is registered, getBean throws. The handle stays null and
                // only the push is skipped.
                pushHandle = SpringUtil.getBean(PushEntityViolationToManageHandle.class);
            } catch (Exception e) {
                log.info("PushEntityViolationToManageHandle implementor is null");
            }
            if (Objects.nonNull(pushHandle)) {
                CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.builder().data(infoBean).build();
                pushHandle.pushEntityViolationInfo(infoBeanRequest);
            }
            //触发新增的alarm事件
            super.triggerAlarmEvent(infoBean ,"INI");
        }catch (Exception e) {
            // Failures from any step are logged and swallowed. Steps already completed before the
            // failure are not undone here.
            log.error("out CarTarryMapAreaOutProcessor is error", e);
        }

    }
}
