/*
 * Handles a vehicle leaving a parking-controlled map area. It first drops the vehicle's cached
 * stay entry from Redis. It then closes any parking state by removing the "011" and "016" tags,
 * archiving the CAR_PARKING violation to history, pushing a violation-end notice and firing an END
 * alarm event. These end steps run on every exit that passes the entity check, whether or not a
 * violation was raised during the stay. Exceptions from any step are caught and logged in
 * processMapAreaInOut.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationEndToManageHandle;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 停车场车辆离开区域后的处理器
 * 车辆离开区域: 清除停车区域标签0.11及违规停车标签0.16
 *
 */
@Service
public class CarParklotMapAreaOutProcessor extends PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {

    private static final Logger logger = LoggerFactory.getLogger(CarParklotMapAreaOutProcessor.class);

    @Autowired
    RedisService redisService;


    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) {
        // 方法名日志
        logger.debug("out CarParklotMapAreaOutProcessor");

        try {

            // 校验是否需要执行区域触发逻辑，如果不需要则返回
            if (!isExecuteMapAreaRuleByEntity(entityPosition, mapArea)) {
                return;
            }

            // 删除redis
            // key 静态key + 类型 + id
            String key = "maparea:inout:stay:" + entityPosition.getEntityType() + ":" + mapArea.getMapAreaId();
            // The cache entry is removed before the end processing, so even if that processing
            // fails, the next entry into the area starts a fresh stay.
            redisService.hDel(key, entityPosition.getEntityId());

            // 处理车辆离开逻辑
            triggerParkEndEvent(entityPosition, mapArea, entityMapareaInOutRel);

        } catch (Exception e) {
            logger.error("out CarParklotMapAreaOutProcessor is error", e);
        }
    }

    /**
     * 车辆离开区域逻辑
     *
     * @param entityPosition
     * @param mapArea
     * @param entityMapareaInOutRel
     * @throws Exception
     */
    private void triggerParkEndEvent(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) throws Exception {
        // Exceptions propagate to processMapAreaInOut, which logs them; the steps after a failing
        // one are skipped.
        logger.debug("out triggerParkEndEvent");

        // 车辆离开时触发的逻辑，删除0.11停车区域标签及0.16违规停车标签
        super.deleteEntityPositionTagTypeAndSave(entityPosition, mapArea, "011", "016");

        // 触发违规相关处理事件
        String alarmTypeCode = "CAR_PARKING";
        ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);

        // 插入违规离开到违规的历史库中予以记录
        violationRecordHisCommand.createAndDeleteViolationRecordHisByEntity(new CommonRequest(infoBean));

        // 推送违规结束信息
        PushEntityViolationEndToManageHandle pushHandle = null;
        try {
            // The handler is looked up per call; if none is registered, only the push is skipped.
            pushHandle = SpringUtil.getBean(PushEntityViolationEndToManageHandle.class);
        } catch (Exception e) {
            logger.info("PushEntityViolationEndToManageHandle implementor is null");
        }
        if (Objects.nonNull(pushHandle)) {
            CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.builder().data(infoBean).build();
            pushHandle.pushEntityViolationEnd(infoBeanRequest);
        }

        // END pairs with the INI event that the stay processor fires when a parking violation
        // starts.
        super.triggerAlarmEvent(infoBean, "END");
    }

}
