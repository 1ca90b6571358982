/*
 * Runs once after Spring Boot startup to load map area data into the cache. It deletes the old
 * MAPAREA_INFO keys, then caches every business type and map area with DATA_STATUS '1', plus an
 * index from each area id to its area set id. QueryMapAreaInOut and TriggerMapAreaInOut read these
 * entries while processing positions.
 */
package com.ai.bss.work.indoor.change.init;

import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.repository.MapAreaBusinessTypeRepository;
import com.ai.bss.position.repository.MapAreaRepository;
import com.ai.bss.work.indoor.change.cache.MapAreaCacheService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * 启动时把电子围栏类型、各电子围栏集的电子围栏加载到缓存
 */
@Component
public class CacheLoaderRunner implements ApplicationRunner {

	@Autowired
	MapAreaCacheService mapAreaCacheService;

	@Autowired
	RedisService redisService;

	@Autowired
	MapAreaBusinessTypeRepository mapAreaBusinessTypeRepository;

	@Autowired
	MapAreaRepository mapAreaRepository;

	@Override
	public void run(ApplicationArguments args) {
		// 先清掉上次加载的电子围栏，已删除的电子围栏不再留在缓存中
		redisService.scanKeys(MapAreaCacheService.MAPAREA_INFO + "*").forEach(key -> redisService.del(key));
		// Only the MAPAREA_INFO keys are scanned and deleted beforehand; type entries and area-set
		// entries are written without first being cleared.
		mapAreaCacheService.setAllMapAreaTypeToCache(mapAreaBusinessTypeRepository.findByDataStatus("1"));
		List<MapArea> mapAreaList = mapAreaRepository.findByDataStatus("1");
		mapAreaCacheService.setAllMapAreaInfoToCache(mapAreaList);
		for (MapArea mapArea : mapAreaList) {
			mapAreaCacheService.setMapAreaSetToCache(mapArea.getMapAreaId(), mapArea.getMapAreaSetId());
		}
	}
}
