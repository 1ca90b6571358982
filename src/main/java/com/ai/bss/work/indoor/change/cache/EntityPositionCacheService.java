/*
 * Caches each entity's latest position, a tag set per entity, and, per map-area set and entity
 * type, a list of the entity ids whose latest position lies in that set. setEntityPositionToCache
 * is the writer of both the position hash and the set lists. It reads the previous position before
 * overwriting it, so it can take the entity off its old set's list and put it on the new one.
 * Readers return a single position, the ids in one set for one type, or the ids for every type of
 * a set, found by a key scan.
 */
package com.ai.bss.work.indoor.change.cache;

import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.position.model.EntityPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * 实体位置缓存服务
 *
 */
@Service
public class EntityPositionCacheService {

    @Autowired
    private RedisService redisService;
    
    // 实体位置缓存的前缀
    private String ENTITY_POSITION = "entity:position:";
    
    // 实体ID和位置关系缓存的前缀
    private String ENTITY_MAPAREASET = "entity:setId:";
    
    // 实体标签列表缓存的前缀
    private String ENTITY_TAGLIST = "entity:taglist:";
        
    /**
     * 设置实体位置到缓存
     * 
     * @param entityPosition 实体位置信息对象
     */
    public void setEntityPositionToCache(EntityPosition entityPosition) {
        if (StringUtils.isAnyEmpty(entityPosition.getEntityType(), entityPosition.getEntityId())) {
            return;
        }
        String positionKey = ENTITY_POSITION + entityPosition.getEntityType().toLowerCase();
        // The previous position has to be read before hSet replaces it, because it is the only
        // record of which set list the entity was on.
        EntityPosition oldPosition = (EntityPosition) redisService.hGet(positionKey, entityPosition.getEntityId());
        
        redisService.hSet(positionKey, entityPosition.getEntityId(), entityPosition);
        
        // 记录MapAreaSetId与实体关系，先从原位置集的列表中移除
        if (oldPosition != null) {
            // If the entity moved from set 3 to set 5, this drops its id from
            // "entity:setId:3:wor". When the set has not changed, it targets the same list as the
            // lines below.
            redisService.lRemove(ENTITY_MAPAREASET + oldPosition.getMapAreaSetId() + ":" + entityPosition.getEntityType().toLowerCase(), 0, entityPosition.getEntityId());
        }
        String setIdKey = ENTITY_MAPAREASET + entityPosition.getMapAreaSetId() + ":" + entityPosition.getEntityType().toLowerCase();
        // Clearing the id from the list before pushing it stops repeated reports within one set
        // from adding the id a second time.
        redisService.lRemove(setIdKey, 0, entityPosition.getEntityId());
        redisService.lPush(setIdKey, entityPosition.getEntityId());
    }
    
    /**
     * 从缓存中获取实体位置
     * 
     * @param entityType 实体类型
     * @param entityId 实体ID
     * @return 实体信息对象
     */
    public EntityPosition getEntityPositionFromCache(String entityType, String entityId) {
        String key = ENTITY_POSITION + entityType.toLowerCase();
        EntityPosition entityPosition = (EntityPosition) redisService.hGet(key, entityId);
        
        return entityPosition;
    }
    
    /**
     * 从缓存中获取位置集下某特定类型的实体ID列表
     * 
     * @param entityType 实体类型
     * @param mapAreaSetId 位置集ID
     * @return 实体ID列表
     */
    public List<String> getEntityIdListFromCache(String entityType, Long mapAreaSetId) {
        String key = ENTITY_MAPAREASET + mapAreaSetId + ":" + entityType.toLowerCase();
        // The range 0 to -1 requests the whole list.
        List<String> entityIdList = redisService.lRange(key, 0, -1);
        
        return entityIdList;
    }
    
    /**
     * 从缓存中获取位置集下所有类型的实体ID
     * 
     * @param mapAreaSetId 位置集ID
     * @return 实体ID映射
     */
    public Map<String, List<String>> getEntityMapFromCache(Long mapAreaSetId) {
        Map<String, List<String>> entityTypeMap = new HashMap<>();
        // Scans every type list under the set. For example, set 5 matches both
        // "entity:setId:5:wor" and "entity:setId:5:tol".
        String key = ENTITY_MAPAREASET + mapAreaSetId + ":" + "*";

        Set<String> keys = redisService.scanKeys(key);
        if (CollectionUtils.isNotEmpty(keys)) {
            for (String tmp : keys) {
                List<String> entityIdList = redisService.lRange(tmp, 0, -1);
                // Lists that come back empty are left out of the map.
                if (CollectionUtils.isNotEmpty(entityIdList)) {
                    int idx = tmp.lastIndexOf(':');
                    // The type is the key's suffix after the last colon, so the map keys are
                    // lower-cased types such as "wor".
                    String entityType = tmp.substring(idx + 1, tmp.length());
                    
                    entityTypeMap.put(entityType, entityIdList);
                }
            }
        }
        
        return entityTypeMap;
    }
    
    /**
     * 添加实体标签到缓存
     * 
     * @param entityPosition 实体信息
     * @param tags 标签
     */
    public void setEntityTaglistToCache(EntityPosition entityPosition, String... tags) {
        // Tags go into one set per entity, for example "entity:taglist:wor:E7", so adding a tag
        // that is already present has no further effect.
        String key = ENTITY_TAGLIST + entityPosition.getEntityType().toLowerCase() + ":" + entityPosition.getEntityId();

        redisService.sAdd(key, tags);
    }
    
    /**
     * 从缓存中删除实体标签
     * 
     * @param entityPosition 实体信息
     * @param tags 标签
     */
    public void deleteEntityTaglistToCache(EntityPosition entityPosition, String... tags) {
        String key = ENTITY_TAGLIST + entityPosition.getEntityType().toLowerCase() + ":" + entityPosition.getEntityId();
        redisService.sRemove(key, tags);
    }

    /**
     * 从缓存中获取实体的标签列表
     * 
     * @param entityType 实体类型
     * @param entityId 实体ID
     * @return 标签列表
     */
    public List<String> getEntityTaglistFromCache(String entityType, String entityId) {
        String key = ENTITY_TAGLIST + entityType.toLowerCase() + ":" + entityId;
        Set<String> set = redisService.sMembers(key);
        List<String> list = new ArrayList<>(set);
        
        return list;
    }
}
