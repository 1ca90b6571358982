/*
 * Fourth handler: for each entered, left and stayed area in additionalInfo, it looks up the area's
 * business type. When that type targets the position's entity type, it runs the processor class
 * configured for that transition. A processor receives the position, the area and the relation row
 * that SaveMapAreaInOut has just written, which is why this handler runs after that one. A failing
 * processor is logged, and processing moves on to the next area.
 */
package com.ai.bss.work.indoor.change.handle;

import com.ai.bss.components.common.util.ComponentReflectionUtils;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.model.MapAreaBusinessType;
import com.ai.bss.position.repository.EntityMapareaInOutRelRepository;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.change.cache.MapAreaCacheService;
import com.ai.bss.work.indoor.change.init.HandleUtil;
import com.ai.bss.work.indoor.service.api.change.EntityChangeHandlerService;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(4)
public class TriggerMapAreaInOut implements EntityChangeHandlerService {

	private static final Logger log = LoggerFactory.getLogger(TriggerMapAreaInOut.class);

	@Autowired
	MapAreaCacheService mapAreaCacheService;

	@Autowired
	EntityMapareaInOutRelRepository entityMapareaInOutRelRepository;

	@Override
	public void changeHandler(EntityPosition entityPosition, Map<String, Object> additionalInfo) {
		long beginTimestamp = HandleUtil.getSysDateTime("4) 方法开始");
		// 按电子围栏业务类型配置的进入、离开、停留处理器处理
		processMapAreaList(entityPosition, (List<MapArea>) additionalInfo.get("inMapAreaList"), MapAreaBusinessType::getInProcessor);
		processMapAreaList(entityPosition, (List<MapArea>) additionalInfo.get("outMapAreaList"), MapAreaBusinessType::getOutProcessor);
		processMapAreaList(entityPosition, (List<MapArea>) additionalInfo.get("stayMapAreaList"), MapAreaBusinessType::getStayProcessor);
		
		long endTimestamp = HandleUtil.getSysDateTime("4) 方法结束");
		log.error("4) 时间 : " + (endTimestamp - beginTimestamp));
	}

	private void processMapAreaList(EntityPosition entityPosition, List<MapArea> mapAreaList,
			Function<MapAreaBusinessType, String> processorOfType) {
		for (MapArea mapArea : mapAreaList) {
			// An area with no business type, or whose type is not in the cache, gets no processor.
			MapAreaBusinessType businessType = mapArea.getBusinessType() == null ? null
					: mapAreaCacheService.getMapAreaTypeFromCache(mapArea.getBusinessType());
			// The type's entity type must equal the position's entity type; otherwise no processor
			// is chosen.
			String processorClassName = businessType == null || !entityPosition.getEntityType().equals(businessType.getEntityType())
					? null : processorOfType.apply(businessType);
			if (StringUtils.isEmpty(processorClassName)) {
				continue;
			}
			// The first relation row for this entity-area pair is passed on, or null when none
			// exists.
			List<EntityMapareaInOutRel> relList = entityMapareaInOutRelRepository.findByEntityTypeAndEntityIdAndMapAreaId(
					entityPosition.getEntityType(), entityPosition.getEntityId(), mapArea.getMapAreaId());
			try {
				// The processor is resolved by class name through ComponentReflectionUtils and
				// cast to MapAreaChangeProcessor; a failed cast also lands in the catch below.
				MapAreaChangeProcessor processor = (MapAreaChangeProcessor) ComponentReflectionUtils
						.getMetaDataByEntityClass(processorClassName);
				processor.processMapAreaInOut(entityPosition, mapArea, relList.isEmpty() ? null : relList.get(0));
			} catch (Exception e) {
				log.error("电子围栏处理器执行失败：" + processorClassName, e);
			}
		}
	}

}
