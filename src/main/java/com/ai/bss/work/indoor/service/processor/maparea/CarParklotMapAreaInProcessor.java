/*
 * Records the starting point of a vehicle that enters a parking-controlled map area, so the stay
 * processor can later measure how far it has moved and for how long. The entry goes into a Redis
 * hash keyed by entity type and area id, with the entity id as the field. The out processor
 * deletes this field, using the same key format.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 车辆进入停车区域后的处理器
 *
 */
@Service
public class CarParklotMapAreaInProcessor extends PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {

    private static final Logger logger = LoggerFactory.getLogger(CarParklotMapAreaInProcessor.class);

    @Autowired
    RedisService redisService;

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) {
        // 方法名日志
        logger.debug("in CarParklotMapAreaInProcessor");

        try {

            // 校验是否需要执行区域触发逻辑，如果不需要则返回
            if (!isExecuteMapAreaRuleByEntity(entityPosition, mapArea)) {
                return;
            }

            // 存入redis
            // key 静态key + 类型 + id
            String key = "maparea:inout:stay:" + entityPosition.getEntityType() + ":" + mapArea.getMapAreaId();
            JSONObject cacheMap = new JSONObject();

            cacheMap.put("longitude", entityPosition.getLongitude());
            cacheMap.put("latitude", entityPosition.getLatitude());
            // changeTime is stored as epoch milliseconds; the stay processor subtracts it from
            // later position times. A null change time throws here, so nothing is cached.
            cacheMap.put("changeTime", entityPosition.getChangeTime().getTime());
            // Both flags start at "0", so a fresh entry counts as moving and not in violation.
            cacheMap.put("isStop", "0"); // 0 未停止 1已停止
            cacheMap.put("isViolation", "0"); // 0 未违规 1已违规
            // hSet overwrites any existing field for this entity, so entering the area again
            // restarts the stay timer.
            redisService.hSet(key, entityPosition.getEntityId(), JSON.toJSONString(cacheMap));
        } catch (Exception e) {
            logger.error("in CarParklotMapAreaInProcessor is error", e);
        }
    }

}
