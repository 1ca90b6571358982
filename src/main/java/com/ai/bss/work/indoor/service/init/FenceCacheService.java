/*
 * Caches Fence objects in Redis hashes, one per floor, keyed fenche:hash:{floorId} with the fence
 * id as field. The loaders write one field at a time. The readers fetch a whole floor's hash or a
 * single fence from it, so lookups need the same floor id that was used when loading.
 */
package com.ai.bss.work.indoor.service.init;

import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.work.indoor.model.cache.Fence;

import java.util.List;
import java.util.Map;

import org.assertj.core.util.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FenceCacheService {

    @Autowired
    private RedisService redisService;

    public static String MAPAREA_HASH = "maparea:hash:";

    public List<Fence> getFencesFromCacheByFloorId(String floorId) {
        String key = "fenche:hash:";

        List<Fence> fences = Lists.newArrayList();
        // Every value in the floor's hash is cast to Fence, and the list follows the hash's
        // iteration order, not load order.
        Map<Object, Object> result = redisService.hGetAll(key + floorId);
        for (Map.Entry<Object, Object> entry : result.entrySet()) {
            fences.add((Fence) entry.getValue());
        }

        return fences;
    }


    public void loadAllFenceInfoToCache(List<Fence> fenceList) {
        String key = "fenche:hash:";


        // Each fence is written with hSet, so reloading replaces fences with the same id and
        // leaves other fences on that floor in place.
        fenceList.forEach(tmp -> redisService.hSet(key + tmp.getFloorId(), tmp.getFenceId(), tmp));


    }

    public Fence getFenceFromCacheByFenceId(String floorId, String fenceId) {
        String key = "fenche:hash:";

        Fence fence = (Fence) redisService.hGet(key + floorId, fenceId);

        return fence;
    }

    public void loadOneFenceInfoToCache(Fence fence) {
        String key = "fenche:hash:";

        // Adds or replaces a single fence in its floor's hash without touching the others.
        redisService.hSet(key + fence.getFloorId(), fence.getFenceId(), fence);
    }
}
