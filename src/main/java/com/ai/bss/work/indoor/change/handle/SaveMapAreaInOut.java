/*
 * Third handler: it reads the entered, stayed and left area lists that QueryMapAreaInOut put in
 * additionalInfo and updates the entity's cached area membership to match. Entered areas are
 * cached with the position's change time, stayed areas get an update call and left areas are
 * deleted. It then upserts one in-out relation row for each entered or left area. It runs before
 * TriggerMapAreaInOut, so the relation rows that handler loads already reflect this change.
 */
package com.ai.bss.work.indoor.change.handle;

import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.repository.EntityMapareaInOutRelRepository;
import com.ai.bss.work.indoor.change.cache.EntityMapAreaCacheService;
import com.ai.bss.work.indoor.change.init.HandleUtil;
import com.ai.bss.work.indoor.service.api.change.EntityChangeHandlerService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(3)
public class SaveMapAreaInOut implements EntityChangeHandlerService {

	private static final Logger log = LoggerFactory.getLogger(SaveMapAreaInOut.class);

	@Autowired
	EntityMapAreaCacheService entityMapAreaCacheService;

	@Autowired
	EntityMapareaInOutRelRepository entityMapareaInOutRelRepository;

	@Override
	public void changeHandler(EntityPosition entityPosition, Map<String, Object> additionalInfo) {
		long beginTimestamp = HandleUtil.getSysDateTime("3) 方法开始");
		// 记录进入、停留、离开：实体所在电子围栏缓存，及进出关系（进入时间为位置时间）
		String entityType = entityPosition.getEntityType();
		String entityId = entityPosition.getEntityId();
		// These are unchecked casts; if QueryMapAreaInOut has not run first, the values are null
		// and mapAreaIdList throws.
		List<MapArea> inMapAreaList = (List<MapArea>) additionalInfo.get("inMapAreaList");
		List<MapArea> outMapAreaList = (List<MapArea>) additionalInfo.get("outMapAreaList");
		// The entry time is the position's changeTime in epoch milliseconds, not the time of
		// processing.
		entityMapAreaCacheService.setEntityInMapAreaTimestampToCache(entityType, entityId, mapAreaIdList(inMapAreaList),
				entityPosition.getChangeTime().getTime());
		entityMapAreaCacheService.alterEntityInMapAreaTimestampToCache(entityType, entityId,
				mapAreaIdList((List<MapArea>) additionalInfo.get("stayMapAreaList")));
		entityMapAreaCacheService.deleteEntityInMapAreaIdListToCache(entityType, entityId, mapAreaIdList(outMapAreaList));
		inMapAreaList.forEach(mapArea -> saveInOutRel(entityPosition, mapArea, "IN"));
		outMapAreaList.forEach(mapArea -> saveInOutRel(entityPosition, mapArea, "OUT"));
		
		long endTimestamp = HandleUtil.getSysDateTime("3) 方法结束");
		log.error("3) 时间 : " + (endTimestamp - beginTimestamp));
	}

	/**
	 * Maps areas to their ids in list order; the id-only placeholders built for deleted areas work
	 * here too.
	 */
	private List<Long> mapAreaIdList(List<MapArea> mapAreaList) {
		return mapAreaList.stream().map(MapArea::getMapAreaId).collect(Collectors.toList());
	}

	/**
	 * Upsert keyed by entity type, entity id and area id: the first matching row is reused, so
	 * each pair keeps one row whose relType flips between IN and OUT. doneDate is set to the
	 * position time and DATA_STATUS to '1'.
	 */
	private void saveInOutRel(EntityPosition entityPosition, MapArea mapArea, String relType) {
		List<EntityMapareaInOutRel> relList = entityMapareaInOutRelRepository.findByEntityTypeAndEntityIdAndMapAreaId(
				entityPosition.getEntityType(), entityPosition.getEntityId(), mapArea.getMapAreaId());
		EntityMapareaInOutRel rel = relList.isEmpty() ? new EntityMapareaInOutRel() : relList.get(0);
		rel.setEntityType(entityPosition.getEntityType());
		rel.setEntityId(entityPosition.getEntityId());
		rel.setMapAreaId(mapArea.getMapAreaId());
		rel.setRelType(relType);
		rel.setDataStatus("1");
		rel.setDoneDate(entityPosition.getChangeTime());
		entityMapareaInOutRelRepository.saveAndFlush(rel);
	}

}
