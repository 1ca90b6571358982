package com.ai.bss.work.indoor.change.init;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.repository.MapAreaBusinessTypeRepository;
import com.ai.bss.position.repository.MapAreaRepository;
import com.ai.bss.position.service.api.IndoorMapAreaQuery;
import com.ai.bss.work.indoor.change.cache.MapAreaCacheService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * 启动时把电子围栏类型、各电子围栏集的电子围栏及其生效时段、所属实体加载到缓存
 */
@Component
public class CacheLoaderRunner implements ApplicationRunner {
    /** 电子围栏所属实体按这些实体类型缓存 */
    private static final String[] BELONG_ENTITY_TYPES = {"WOR", "CAR"};

    @Autowired
    MapAreaCacheService mapAreaCacheService;

    @Autowired
    RedisService redisService;

    @Autowired
    MapAreaBusinessTypeRepository mapAreaBusinessTypeRepository;

    @Autowired
    MapAreaRepository mapAreaRepository;

    @Autowired
    IndoorMapAreaQuery indoorMapAreaQuery;

    @Override
    public void run(ApplicationArguments args) {
        // 先清掉上次加载的电子围栏，已删除的电子围栏不再留在缓存中
        redisService.scanKeys(MapAreaCacheService.MAPAREA_INFO + "*").forEach(key -> redisService.del(key));
        mapAreaCacheService.setAllMapAreaTypeToCache(mapAreaBusinessTypeRepository.findByDataStatus("1"));
        List<MapArea> mapAreaList = mapAreaRepository.findByDataStatus("1");
        mapAreaCacheService.setAllMapAreaInfoToCache(mapAreaList);
        for (MapArea mapArea : mapAreaList) {
            Long mapAreaId = mapArea.getMapAreaId();
            mapAreaCacheService.setMapAreaSetToCache(mapAreaId, mapArea.getMapAreaSetId());
            mapAreaCacheService.setMapAreaPeriodToCache(mapAreaId,
                    indoorMapAreaQuery.queryEffectivePeriodByMapAreaId(new CommonRequest<>(mapAreaId)).getData());
            mapAreaCacheService.deleteMapAreaBelongToCache(mapAreaId);
            for (String entityType : BELONG_ENTITY_TYPES) {
                Map<String, Object> conditionMap = new HashMap<>();
                conditionMap.put("mapAreaId", mapAreaId);
                conditionMap.put("entityType", entityType);
                mapAreaCacheService.setMapAreaBelongToCache(mapAreaId, entityType,
                        indoorMapAreaQuery.queryBelongEntityByConditions(new CommonRequest<>(conditionMap)).getData());
            }
        }
    }
}
