/*
 * Tracks which map areas an entity is inside, when it entered each one, and violation records per
 * area. Entering adds area ids to a per-entity set and writes one entry-time key per area with an
 * ACTIVITY_TIME expiry; later reports extend that expiry, and leaving removes both. The entity
 * list for an area is rebuilt by scanning those time keys. So an entity whose time key has expired
 * no longer appears there, even if its per-entity set still holds the area.
 */
package com.ai.bss.work.indoor.change.cache;

import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.work.indoor.change.constant.CacheConstant;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.assertj.core.util.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * 实体类型和所属电子围栏缓存服务
 *
 */
@Service
public class EntityMapAreaCacheService {

    @Autowired
    private RedisService redisService;
    
    // 实体类型和电子围栏关系缓存的前缀
    private String ENTITY_MAPAREA_LIST = "entity:maparea:list:";
    
    // 实体进入电子围栏时间点缓存的前缀(电子围栏ID + 实体类型 + 实体ID)
    private String ENTITY_MAPAREA_INTIME = "entity:maparea:intime:";
    
    // 违规信息缓存的前缀
    private String ENTITY_MAPAREA_VIOLATION = "entity:maparea:violation:";
    
    /**
     * 设置实体类型所属电子围栏列表到缓存
     * 
     * @param entityType 实体类型
     * @param entityId 实体ID
     * @param mapAreaIdList 电子围栏列表
     * @param timestamp 进入电子围栏的时间点
     */
    public void setEntityInMapAreaTimestampToCache(String entityType, String entityId, List<Long> mapAreaIdList, long timestamp) {
        // A blank type or id, or an empty list, writes nothing.
        if (StringUtils.isAnyEmpty(entityType, entityId) || CollectionUtils.isEmpty(mapAreaIdList)) {
            return;
        }
        String inKey = ENTITY_MAPAREA_LIST + entityType.toLowerCase() + ":" + entityId;
        // The set is kept per entity, for example "entity:maparea:list:wor:E7", and holds that
        // entity's area ids.
        redisService.sAdd(inKey, mapAreaIdList);

        for (Long mapAreaId : mapAreaIdList) {
            String timeKey = ENTITY_MAPAREA_INTIME + mapAreaId + ":" + entityType.toLowerCase() + ":" + entityId;

            // 记录时间点到电子围栏信息缓存，有效期300秒
            if (timeKey != null) {
                // Calling this again for an area already entered replaces the stored entry time
                // with the new timestamp. alterEntityInMapAreaTimestampToCache, by contrast,
                // extends the expiry without touching the value.
                redisService.set(timeKey, timestamp, CacheConstant.ACTIVITY_TIME);
            }
        }
    }
    
    /**
     * 延长设置实体类型所属电子围栏与起始移动到电子围栏内的时间点的有效期
     * 
     * @param entityType 实体类型
     * @param entityId 实体ID
     * @param mapAreaIdList 电子围栏列表
     */
    public void alterEntityInMapAreaTimestampToCache(String entityType, String entityId, List<Long> mapAreaIdList) {
        if (StringUtils.isAnyEmpty(entityType, entityId) || CollectionUtils.isEmpty(mapAreaIdList)) {
            return;
        }

        for (Long mapAreaId : mapAreaIdList) {
            String timeKey = ENTITY_MAPAREA_INTIME + mapAreaId + ":" + entityType.toLowerCase() + ":" + entityId;

            // 延长时间点缓存的有效期
            if (timeKey != null) {
                // Only the expiry changes, so the stored entry time stays the one first recorded.
                redisService.expire(timeKey, CacheConstant.ACTIVITY_TIME);
            }
        }
    }
    
    /**
     * 移除实体类型所属的一个或多个电子围栏，同时清除相应的时间戳
     * 
     * @param entityType 实体类型
     * @param entityId 实体ID
     * @param mapAreaIdList 电子围栏列表
     */
    public void deleteEntityInMapAreaIdListToCache(String entityType, String entityId, List<Long> mapAreaIdList) {
        if (StringUtils.isAnyEmpty(entityType, entityId) || CollectionUtils.isEmpty(mapAreaIdList)) {
            return;
        }
        String inKey = ENTITY_MAPAREA_LIST + entityType.toLowerCase() + ":" + entityId;
        // Removing the areas from the set and deleting their time keys in the same call keeps
        // getMapAreaIdListFromCache and getEntityIdListFromCache in agreement for these areas.
        redisService.sRemove(inKey, mapAreaIdList);

        for (Long mapAreaId : mapAreaIdList) {
            String timeKey = ENTITY_MAPAREA_INTIME + mapAreaId + ":" + entityType.toLowerCase() + ":" + entityId;

            // 删除时间点缓存
            if (timeKey != null) {
                redisService.del(timeKey);
            }
        }
    }
    
    /**
     * 从缓存中获取实体所属的电子围栏ID列表
     * 
     * @param entityType 实体类型
     * @param entityId 实体ID
     * @return 电子围栏ID列表
     */
    public List<Long> getMapAreaIdListFromCache(String entityType, String entityId) {
        String key = ENTITY_MAPAREA_LIST + entityType.toLowerCase() + ":" + entityId;
        Set<Long> mapAreaIdSet = redisService.sMembers(key);
        List<Long> mapAreaIdList = new ArrayList<>(mapAreaIdSet);
        
        return mapAreaIdList;
    }
    
    /**
     * 从缓存中获取电子围栏内所有指定实体的实体ID列表
     * 
     * @param entityType 实体类型
     * @param mapAreaId 电子围栏ID
     * @return 实体ID列表
     */
    public List<String> getEntityIdListFromCache(String entityType, Long mapAreaId) {
        // The "*" matches every entity of this type in the area. For example, area 12 with type
        // "WOR" scans "entity:maparea:intime:12:wor:*".
        String key = ENTITY_MAPAREA_INTIME + mapAreaId + ":" + entityType.toLowerCase() + ":" + "*";
        List<String> entityIdList = Lists.newArrayList();

        Set<String> keys = redisService.scanKeys(key);
        if (CollectionUtils.isNotEmpty(keys)) {
            keys.forEach(tmp -> {
                int idx = tmp.lastIndexOf(':');
                // The id is the text after the last colon, so the key
                // "entity:maparea:intime:12:wor:E7" yields "E7"; for an id that contains a colon,
                // only its last segment is kept.
                String empId = tmp.substring(idx + 1, tmp.length());

                entityIdList.add(empId);
            });
        }
        
        return entityIdList;
    }
    
    /**
     * 从缓存中获取实体进入电子围栏时间戳
     * 
     * @param entityType 实体类型
     * @param entityId 实体ID
     * @param mapAreaId 电子围栏ID
     * @return 时间戳
     */
    public Long getInMapAreaTimestampFromCache(String entityType, String entityId, Long mapAreaId) {
        String key = ENTITY_MAPAREA_INTIME + mapAreaId + ":" + entityType.toLowerCase() + ":" + entityId;

        return (Long) redisService.get(key);
    }
    
    /**
     * 设置违规实体信息到缓存
     * 
     * @param violationRecord 违规记录
     */
    public void setEntityMapareaViolationToCache(ViolationRecord violationRecord) {
        // Records are grouped per area and lower-cased type, for example
        // "entity:maparea:violation:12:wor", with the entity id as the field. So one entity holds
        // at most one record per area and type, and a new record replaces the old one.
        String key = ENTITY_MAPAREA_VIOLATION + violationRecord.getMapAreaId() + ":" + violationRecord.getEntityType().toLowerCase();
        redisService.hSet(key, violationRecord.getEntityId(), violationRecord);
    }
    
    /**
     * 从缓存中获取违规实体信息
     * 
     * @param entityType 实体类型
     */
    public ViolationRecord getViolationRecordFromCache(String entityType, String entityId, Long mapAreaId) {
        String key = ENTITY_MAPAREA_VIOLATION + mapAreaId + ":" + entityType.toLowerCase();
        ViolationRecord violationRecord = (ViolationRecord) redisService.hGet(key, entityId);
        
        return violationRecord;
    }
    
    /**
     * 从缓存中获取违规实体信息列表
     * 
     * @param entityType 实体类型
     */
    public List<ViolationRecord> getViolationRecordListFromCache(String entityType, Long mapAreaId) {
        String key = ENTITY_MAPAREA_VIOLATION + mapAreaId + ":" + entityType.toLowerCase();
        Map<Object, Object> map = redisService.hGetAll(key);
        List<ViolationRecord> list = new ArrayList<>();

        if (MapUtils.isNotEmpty(map)) {
            // Only the hash values are returned; their order follows the map that hGetAll returns.
            for (Object obj : map.values()) {
                list.add((ViolationRecord) obj);
            }
        }
        
        return list;
    }
}
