/*
 * Caches indoor map areas in Redis hashes keyed maparea:hash:{floorId}, with the map area id's
 * string form as the field. The loader fills the hashes that the two getters read, either a whole
 * floor or one area.
 */
package com.ai.bss.work.indoor.service.init;

import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.position.model.IndoorMapAreaInfoBean;

import java.util.List;
import java.util.Map;

import org.assertj.core.util.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MapareaCacheService {

    @Autowired
    private RedisService redisService;

    public static String MAPAREA_HASH = "maparea:hash:";

    public List<IndoorMapAreaInfoBean> getMapareaFromCacheByFloorId(String floorId) {

        List<IndoorMapAreaInfoBean> fences = Lists.newArrayList();
        Map<Object, Object> result = redisService.hGetAll(MAPAREA_HASH + floorId);
        for (Map.Entry<Object, Object> entry : result.entrySet()) {
            // Every value in the floor's hash is cast to IndoorMapAreaInfoBean, in hash iteration
            // order.
            fences.add((IndoorMapAreaInfoBean) entry.getValue());
        }

        return fences;
    }


    public void loadAllMapAreaToCache(List<IndoorMapAreaInfoBean> fenceList) {
        // The field is mapAreaId.toString(), so getMapareaFromCacheByMapareaId must be given that
        // same text, e.g. "12" for id 12. A null map area id throws NullPointerException.
        fenceList.forEach(tmp -> redisService.hSet(MAPAREA_HASH + tmp.getFloorId(), tmp.getMapAreaId().toString(), tmp));
    }

    public IndoorMapAreaInfoBean getMapareaFromCacheByMapareaId(String floorId, String mapareaId) {
        IndoorMapAreaInfoBean fence = (IndoorMapAreaInfoBean) redisService.hGet(MAPAREA_HASH + floorId, mapareaId);

        return fence;
    }
}
