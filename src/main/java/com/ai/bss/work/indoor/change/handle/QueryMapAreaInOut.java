/*
 * Second handler in the chain: it finds which valid map areas of the position's in-out area set
 * contain the new point, compares them with the area ids cached for the entity, and splits them
 * into entered, stayed and left lists. The lists are stored in additionalInfo under inMapAreaList,
 * stayMapAreaList and outMapAreaList, where SaveMapAreaInOut and TriggerMapAreaInOut read them, so
 * this must run before both. Containment is a distance check for circles and an even-odd ray cast
 * for polygons.
 */
package com.ai.bss.work.indoor.change.handle;

import com.ai.bss.components.common.util.GeometryUtils;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.work.indoor.change.cache.EntityMapAreaCacheService;
import com.ai.bss.work.indoor.change.cache.MapAreaCacheService;
import com.ai.bss.work.indoor.change.init.HandleUtil;
import com.ai.bss.work.indoor.service.api.change.EntityChangeHandlerService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(2)
public class QueryMapAreaInOut implements EntityChangeHandlerService {

	private static final Logger log = LoggerFactory.getLogger(QueryMapAreaInOut.class);

	@Autowired
	MapAreaCacheService mapAreaCacheService;

	@Autowired
	EntityMapAreaCacheService entityMapAreaCacheService;

	@Override
	public void changeHandler(EntityPosition entityPosition, Map<String, Object> additionalInfo) {
		long beginTimestamp = HandleUtil.getSysDateTime("2) 方法开始");
		// 当前位置所在的电子围栏，与之前所在的比较，得出进入、离开、停留的电子围栏
		double longitude = Double.parseDouble(entityPosition.getLongitude());
		double latitude = Double.parseDouble(entityPosition.getLatitude());
		List<MapArea> nowMapAreaList = new ArrayList<>();
		for (MapArea mapArea : mapAreaCacheService.getMapareaInfoFromCache(entityPosition.getInOutMapAreaSetId())) {
			if (isPositionInMapArea(mapArea, longitude, latitude)) {
				nowMapAreaList.add(mapArea);
			}
		}
		List<Long> oldMapAreaIdList = entityMapAreaCacheService.getMapAreaIdListFromCache(entityPosition.getEntityType(), entityPosition.getEntityId());
		List<MapArea> inMapAreaList = new ArrayList<>();
		List<MapArea> stayMapAreaList = new ArrayList<>();
		for (MapArea mapArea : nowMapAreaList) {
			// remove(Object) drops the matching id and reports whether it was there, so after this
			// loop oldMapAreaIdList holds only the areas that were left. With cached ids [1,2] and
			// current areas {2,3}, area 2 is stayed, area 3 is entered and area 1 is left.
			if (oldMapAreaIdList.remove(mapArea.getMapAreaId())) {
				stayMapAreaList.add(mapArea);
			} else {
				inMapAreaList.add(mapArea);
			}
		}
		List<MapArea> outMapAreaList = new ArrayList<>();
		// Each leftover id is resolved through the area-id-to-set index so that a full MapArea can
		// be reported.
		for (Long mapAreaId : oldMapAreaIdList) {
			Long mapAreaSetId = mapAreaCacheService.getMapAreaSetFromCache(mapAreaId);
			MapArea mapArea = mapAreaSetId == null ? null : mapAreaCacheService.getMapareaInfoFromCache(mapAreaSetId, mapAreaId);
			// A missing set entry or area means the area is no longer cached; a MapArea holding
			// only the id still lets the exit be recorded.
			if (mapArea == null) {
				// 已删除的电子围栏只做离开记录
				mapArea = new MapArea();
				mapArea.setMapAreaId(mapAreaId);
			}
			outMapAreaList.add(mapArea);
		}
		additionalInfo.put("inMapAreaList", inMapAreaList);
		additionalInfo.put("outMapAreaList", outMapAreaList);
		additionalInfo.put("stayMapAreaList", stayMapAreaList);
		
		long endTimestamp = HandleUtil.getSysDateTime("2) 方法结束");
		log.error("2) 时间 : " + (endTimestamp - beginTimestamp));
	}

	/**
	 * 位置是否在生效的电子围栏内：有半径的为圆形（中心经纬度），否则 mapAreaContent 为多边形顶点 [[经度,纬度],...]
	 */
	private boolean isPositionInMapArea(MapArea mapArea, double longitude, double latitude) {
		// An area counts only inside its validity window; a null validDate or expireDate leaves
		// that side of the window open.
		Date now = new Date();
		if ((mapArea.getValidDate() != null && now.before(mapArea.getValidDate()))
				|| (mapArea.getExpireDate() != null && now.after(mapArea.getExpireDate()))) {
			return false;
		}
		// A radius plus center coordinates make a circle: the point is inside when its distance to
		// the center is at most the radius.
		if (StringUtils.isNoneEmpty(mapArea.getRadius(), mapArea.getLongitude(), mapArea.getLatitude())) {
			return GeometryUtils.getDistance(longitude, latitude, Double.parseDouble(mapArea.getLongitude()),
					Double.parseDouble(mapArea.getLatitude())) <= Double.parseDouble(mapArea.getRadius());
		}
		if (StringUtils.isEmpty(mapArea.getMapAreaContent())) {
			return false;
		}
		JSONArray points = JSON.parseArray(mapArea.getMapAreaContent());
		boolean inside = false;
		// Even-odd ray cast: j trails i around the closed ring, and each edge that straddles the
		// point's latitude and crosses east of the point flips inside. yj - yi is never zero at
		// the division, because the straddle test is evaluated first. For square
		// [[0,0],[2,0],[2,2],[0,2]] and point (1,1), only edge (2,0)-(2,2) crosses, at x=2 > 1,
		// giving one flip, so the point is inside.
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
			double xi = points.getJSONArray(i).getDoubleValue(0), yi = points.getJSONArray(i).getDoubleValue(1);
			double xj = points.getJSONArray(j).getDoubleValue(0), yj = points.getJSONArray(j).getDoubleValue(1);
			if ((yi > latitude) != (yj > latitude) && longitude < (xj - xi) * (latitude - yi) / (yj - yi) + xi) {
				inside = !inside;
			}
		}
		return inside;
	}
	
}
