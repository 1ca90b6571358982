/*
 * Deletes the position data held for one entity in a single transaction: its violation records and
 * position rows are removed, its map-area in/out relations are switched to out, and its cached
 * list of map areas is cleared. The request data must carry non-empty entityType and entityId
 * values. If the data is null or either value is empty, a 501 failure is returned and nothing is
 * touched.
 */
package com.ai.bss.work.indoor.service.position;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.repository.EntityMapareaInOutRelRepository;
import com.ai.bss.position.repository.EntityPositionRepository;
import com.ai.bss.work.indoor.change.cache.EntityMapAreaCacheService;
import com.ai.bss.work.indoor.repository.ViolationRecordRepository;
import com.ai.bss.work.indoor.service.api.position.EntityChangePositionInfoCommand;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 实体资源位置信息写服务
 */
@Service
public class EntityChangePositionInfoCommandImpl implements EntityChangePositionInfoCommand {

    @Autowired
    ViolationRecordRepository violationRecordRepository;

    @Autowired
    EntityPositionRepository entityPositionRepository;

    @Autowired
    EntityMapareaInOutRelRepository entityMapareaInOutRelRepository;

    @Autowired
    EntityMapAreaCacheService entityMapAreaCacheService;

    /**
     * The three repository writes run in one transaction, so an exception from any of them rolls
     * back the others.
     */
    @Override
    @Transactional
    public CommonResponse<Void> deleteEntityPositionInfoByEntity(CommonRequest<Map<String, Object>> entityMapCommonRequest) {
        Map<String, Object> entityMap = entityMapCommonRequest.getData();
        if(entityMap == null){
            return CommonResponse.fail("501","实体不存在");
        }
        String entityType = TypeUtils.castToString(entityMap.get("entityType"));
        String entityId = TypeUtils.castToString(entityMap.get("entityId"));
        // isAnyEmpty treats null and "" alike, so a missing key fails here the same way as an
        // empty value.
        if(StringUtils.isAnyEmpty(entityType,entityId)){
            return CommonResponse.fail("501","实体不存在");
        }

        // 删除该实体位置信息
        violationRecordRepository.deleteByEntityTypeAndEntityId(entityType,entityId);
        entityPositionRepository.deleteByEntityTypeAndEntityId(entityType,entityId);
        // Relations are kept but marked as out rather than deleted, so the area history of the
        // entity stays in the table.
        entityMapareaInOutRelRepository.updateRelTypeToOutByEntityTypeAndEntityId(entityType,entityId);
        // 清除实体所在电子围栏的缓存，下次上报按进入处理
        entityMapAreaCacheService.deleteEntityInMapAreaIdListToCache(entityType, entityId,
                entityMapAreaCacheService.getMapAreaIdListFromCache(entityType, entityId));

        // Success carries no data; callers only learn that the deletion ran.
        return CommonResponse.ok(null);
    }
}
