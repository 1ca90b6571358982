/*
 * Caches map-area data in Redis. Business types sit in one hash, areas in one hash per set, and
 * each area's effective periods in one shared hash. The cache also keeps each area's set id and,
 * per area and entity type, the list of entity ids that belong to it. deleteMapAreaToCache finds
 * an area's per-set hash through the area-to-set key, so removing an area's info depends on
 * setMapAreaSetToCache having been called for it. Getters cast whatever is stored back to the
 * model types.
 */
package com.ai.bss.work.indoor.change.cache;

import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.model.MapAreaBusinessType;
import com.ai.bss.position.model.MapAreaEffectivePeriod;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.assertj.core.util.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * 电子围栏信息缓存
 *
 */
@Service
public class MapAreaCacheService {

    @Autowired
    private RedisService redisService;
    
    // 电子围栏类型缓存的前缀
    public static String MAPAREA_TYPE_INFO = "maparea:type";
    
    // 电子围栏信息缓存的前缀
    public static String MAPAREA_INFO = "maparea:info:";
    
    // 电子围栏所属电子围栏集缓存的前缀
    public static String MAPAREA_MAPAREASET = "maparea:mapareaset:";
    
    // 电子围栏生效时间缓存的前缀
    public static String MAPAREA_PERIOD = "maparea:period";
    
    // 电子围栏所属实体缓存的前缀
    public static String MAPAREA_BELONG = "maparea:belong:";
    
    /**
     * 设置电子围栏类型信息到缓存
     * 
     * @param mapAreaTypeList 电子围栏类型列表
     */
    public void setAllMapAreaTypeToCache(List<MapAreaBusinessType> mapAreaTypeList) {
        // An empty or null list writes nothing, and a type that is already cached is overwritten.
        if (CollectionUtils.isNotEmpty(mapAreaTypeList)) {
            mapAreaTypeList.forEach(tmp -> {
                redisService.hSet(MAPAREA_TYPE_INFO, tmp.getMapAreaBusinessType(), tmp);
            });
        }
    }
    
    /**
     * 设置电子围栏类型信息到缓存
     * 
     * @param mapAreaType 电子围栏类型对象
     */
    public void setMapAreaTypeToCache(MapAreaBusinessType mapAreaType) {        
        redisService.hSet(MAPAREA_TYPE_INFO, mapAreaType.getMapAreaBusinessType(), mapAreaType);
    }
    
    /**
     * 从缓存中获取电子围栏类型列表
     * 
     * @return 电子围栏类型列表
     */
    public List<MapAreaBusinessType> getMapAreaTypeListFromCache() {
        List<MapAreaBusinessType> mapAreaTypeList = Lists.newArrayList();        
        Map<Object, Object> result = redisService.hGetAll(MAPAREA_TYPE_INFO);
        if (MapUtils.isNotEmpty(result)) {
            result.values().forEach(action -> {
                mapAreaTypeList.add((MapAreaBusinessType) action);
            });
        }        
        return mapAreaTypeList;
    }
    
    /**
     * 从缓存中获取电子围栏类型信息对象
     * 
     * @param mapAreaType 电子围栏类型
     * @return 电子围栏类型对象
     */
    public MapAreaBusinessType getMapAreaTypeFromCache(String mapAreaType) {
        MapAreaBusinessType mapAreaBusinessType = (MapAreaBusinessType) redisService.hGet(MAPAREA_TYPE_INFO, mapAreaType);
        
        return mapAreaBusinessType;
    }
    
    /**
     * 设置所有电子围栏信息到缓存
     * 
     * @param mapAreaList 电子围栏列表
     */
    public void setAllMapAreaInfoToCache(List<MapArea> mapAreaList) {
        if (CollectionUtils.isNotEmpty(mapAreaList)) {
            mapAreaList.forEach(tmp -> {
                // Each area lands in the hash of its own set, so a single list may fill several
                // set hashes.
                redisService.hSet(MAPAREA_INFO + tmp.getMapAreaSetId(), tmp.getMapAreaId().toString(), tmp);
            });
        }
    }
    
    /**
     * 设置电子围栏信息到缓存
     * 
     * @param mapArea 电子围栏信息对象
     */
    public void setMapAreaInfoToCache(MapArea mapArea) {
        if (mapArea != null) {
            redisService.hSet(MAPAREA_INFO + mapArea.getMapAreaSetId(), mapArea.getMapAreaId().toString(), mapArea);            
        }
    }
    
    /**
     * 从缓存中获取电子围栏信息
     * 
     * @param mapAreaSetId 电子围栏集Id
     * @return 电子围栏信息对象
     */
    public List<MapArea> getMapareaInfoFromCache(Long mapAreaSetId) {
        List<MapArea> mapAreaList = Lists.newArrayList();
        Map<Object, Object> result = redisService.hGetAll(MAPAREA_INFO + mapAreaSetId);
        
        if (MapUtils.isNotEmpty(result)) {
            result.values().forEach(action -> {
                mapAreaList.add((MapArea) action);
            });
        }
        
        return mapAreaList;
    }
    
    /**
     * 从缓存中获取电子围栏信息
     * 
     * @param mapAreaSetId 电子围栏集Id
     * @param mapAreaId 电子围栏Id
     * @return 电子围栏信息对象
     */
    public MapArea getMapareaInfoFromCache(Long mapAreaSetId, Long mapAreaId) {
        MapArea mapArea = (MapArea) redisService.hGet(MAPAREA_INFO + mapAreaSetId, mapAreaId.toString());
        
        return mapArea;
    }
    
    /**
     * 设置电子围栏所属电子围栏集到缓存
     * 
     * @param mapAreaSetId 电子围栏集ID
     * @param mapAreaId 电子围栏ID
     */
    public void setMapAreaSetToCache(Long mapAreaId, Long mapAreaSetId) {
        // The parameter order is area first, then set.
        redisService.set(MAPAREA_MAPAREASET + mapAreaId, mapAreaSetId); 
    }
    
    /**
     * 从缓存中获取电子围栏所属电子围栏集
     * 
     * @param mapAreaId 电子围栏ID
     * @return 电子围栏集ID
     */
    public Long getMapAreaSetFromCache(Long mapAreaId) {
        Long mapAreaSetId = (Long) redisService.get(MAPAREA_MAPAREASET + mapAreaId);
        
        return mapAreaSetId;
    }
    
    /**
     * 设置电子围栏生效时间到缓存
     * 
     * @param mapAreaId 电子围栏ID
     * @param timePeriodList 时间区间列表
     */
    public void setMapAreaPeriodToCache(Long mapAreaId, List<MapAreaEffectivePeriod> timePeriodList) {
        if (mapAreaId == null || CollectionUtils.isEmpty(timePeriodList)) {
            return;
        }
        // The whole list is stored as one field value, so a later call replaces all of the area's
        // periods rather than merging with them.
        redisService.hSet(MAPAREA_PERIOD, mapAreaId.toString(), timePeriodList);
    }
    
    /**
     * 从缓存中获取电子围栏生效时间
     * 
     * @param mapAreaId 电子围栏ID
     * @return 时间区间列表
     */
    @SuppressWarnings("unchecked")
    public List<MapAreaEffectivePeriod> getMapAreaPeriodFromCache(Long mapAreaId) {
        
        List<MapAreaEffectivePeriod> timePeriodList = (List<MapAreaEffectivePeriod>) redisService.hGet(MAPAREA_PERIOD, mapAreaId.toString());
        
        return timePeriodList;
    }
    
    /**
     * 设置电子围栏所属实体ID列表到缓存，覆盖原有列表
     * 
     * @param mapAreaId 电子围栏ID
     * @param entityType 实体类型
     * @param entityIdList 实体ID列表
     */
    public void setMapAreaBelongToCache(Long mapAreaId, String entityType, List<String> entityIdList) {
        if (mapAreaId == null) {
            return;
        }
        
        String key = MAPAREA_BELONG + mapAreaId.toString() + ":" + entityType;
        // Deleting first makes this a full replace, so an empty or null list simply clears the
        // entry.
        redisService.del(key);
        
        if (CollectionUtils.isNotEmpty(entityIdList)) {
            redisService.lPushAll(key, entityIdList);
        }
    }

    /**
     * 删除电子围栏下所有类型的所属实体缓存
     * 
     * @param mapAreaId 电子围栏ID
     */
    public void deleteMapAreaBelongToCache(Long mapAreaId) {
        // Matches every entity type for the area, for example "maparea:belong:12:*".
        String key = MAPAREA_BELONG + mapAreaId.toString() + ":" + "*";
        Set<String> keys = redisService.scanKeys(key);
        if (CollectionUtils.isNotEmpty(keys)) {
            keys.forEach(tmp -> {
                redisService.del(tmp);
            });
        }
    }
    
    /**
     * 从缓存中获取电子围栏所属的指定类型实体ID列表
     * 
     * @param mapAreaId 电子围栏ID
     * @param entityType 实体类型
     * @return 实体ID列表
     */
    public List<String> getMapAreaBelongFromCache(Long mapAreaId, String entityType) {
        String key = MAPAREA_BELONG + mapAreaId.toString() + ":" + entityType;
        List<String> entityIdList = redisService.lRange(key, 0, -1);
        
        return entityIdList;
    }
    
    /**
     * 删除电子围栏缓存的方法
     * 
     * @param mapAreaId
     */
    public void deleteMapAreaToCache(Long mapAreaId) {
        // The set id has to be read before its key is deleted two steps below, because the info
        // hash to clean is named after it.
        Long mapAreaSetId = getMapAreaSetFromCache(mapAreaId);
        
        // 删除电子围栏信息缓存
        redisService.hDel(MAPAREA_INFO + mapAreaSetId, mapAreaId.toString());
        
        // 删除电子围栏所属电子围栏集缓存
        redisService.del(MAPAREA_MAPAREASET + mapAreaId);
        
        // 删除电子围栏生效期缓存
        redisService.hDel(MAPAREA_PERIOD, mapAreaId.toString());
        
        // 删除普通实体在电子围栏内的实体清单
        deleteMapAreaBelongToCache(mapAreaId);
    }
}
