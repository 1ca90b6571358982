/*
 * Runs while an entity stays inside a car-restricting map area and checks whether the stay has
 * passed the area's limit. After the entity rule check, it measures the time since the in/out
 * relation's done date, rounds it up to whole minutes and subtracts the area's limit duration. A
 * positive difference swaps the entity's tag types, saves a CAR_OVERTIME violation holding the
 * overtime minutes and the related employee ids, and pushes it when a handler bean exists. A RUN
 * alarm event is raised on every pass that reaches the end, whether or not the stay is overtime.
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

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CarRestrictingMapAreaStayProcessor extends  PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor  {
    private static final Logger log = LoggerFactory.getLogger(CarRestrictingMapAreaStayProcessor.class);

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) throws ParseException {
        log.debug("stay CarRestrictingMapAreaStayProcessor");
        try {

            //是否能执行MapArea规则, 判断实体能否进入该地图区域,实体-区域有效时段
            boolean isExecuteRule = isExecuteMapAreaRuleByEntity(entityPosition, mapArea);
            if (!isExecuteRule) { return; }

            //限制时长 单位分钟
            Long durationNum = mapArea.getLimitDuration();
            // An area with no limit duration is skipped entirely, so no RUN event is raised for
            // it.
            if (durationNum == null) { return;}
            //计算停留时长(向上取整到分钟)
            Long stayMillisecond = System.currentTimeMillis() - entityMapareaInOutRel.getDoneDate().getTime();
            // Example: 61000 ms divided by 60000 is about 1.02, which rounds up to 2 minutes, so
            // even one extra second counts as a full minute.
            int stayMinute = BigDecimal.valueOf(stayMillisecond).divide(new BigDecimal("60000"),0,BigDecimal.ROUND_UP).intValue();
            //计算差值
            int alarmValue = stayMinute - (durationNum.intValue());
            //规则执行(保存超时违规记录)
            String alarmTypeCode = "CAR_OVERTIME";
            ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);
            // The quantity is set before the branch, so the RUN event carries the difference even
            // when it is not positive.
            infoBean.setQuantity(alarmValue);

            if (alarmValue > 0) {
                //超时，删除tagType 010，新增 015
                super.updateEntityPositionTagTypeAndSave(entityPosition, mapArea, "010", "015");
                //保存违规记录
                List<String> employeeIds = infoBean.getRelWorkEmployeeIdList();
                Map<String, Object> violationInfoMap = new HashMap<>();
                violationInfoMap.put("employeeList",employeeIds);
                // The memo is a JSON object with one key, employeeList, holding the related
                // employee ids.
                infoBean.setAlarmMemo(JSON.toJSONString(violationInfoMap));
                ViolationRecord record = super.saveViolationRecord(infoBean);
                // The saved record's id is copied back onto the bean so that the push and the RUN
                // event refer to that record.
                infoBean.setViolationRecordId(record.getRecordId());

                PushEntityViolationToManageHandle pushHandle = null;
                try {
                    // getBean throws when no such bean exists. The handle then stays null and the
                    // push is skipped without failing the stay check.
                    pushHandle = SpringUtil.getBean(PushEntityViolationToManageHandle.class);
                } catch (Exception e) {
                    log.info("PushEntityViolationToManageHandle implementor is null");
                }
                if (Objects.nonNull(pushHandle)) {
                    CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.builder().data(infoBean).build();
                    pushHandle.pushEntityViolationInfo(infoBeanRequest);
                }
            }
            //触发RUN事件
            super.triggerAlarmEvent(infoBean ,"RUN");
        }catch (Exception e) {
            log.error("stay CarRestrictingMapAreaStayProcessor is error", e);
        }

    }


}
