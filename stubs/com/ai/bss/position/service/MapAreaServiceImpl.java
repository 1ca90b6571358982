package com.ai.bss.position.service;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.IndoorMapArea;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.model.MapAreaSet;
import com.ai.bss.position.repository.MapAreaRepository;
import com.ai.bss.position.repository.MapAreaSetRepository;
import com.ai.bss.position.service.api.IndoorMapAreaCommand;
import com.ai.bss.position.service.api.MapAreaQuery;

import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 替身：平台位置模块的地图区域查询与维护，基于 po_map_area、po_map_area_belong_entity。
 * 新增的区域归属于其区域集的所属实体。
 */
@Service
public class MapAreaServiceImpl implements MapAreaQuery, IndoorMapAreaCommand {
    @Autowired
    MapAreaRepository mapAreaRepository;

    @Autowired
    MapAreaSetRepository mapAreaSetRepository;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Override
    public CommonResponse<List<Map<String, Object>>> queryMapAreaBySetId(CommonRequest<Map<String, Object>> conditionRequest) {
        return CommonResponse.ok(jdbcTemplate.queryForList("select MAP_AREA_ID mapAreaId, MAP_AREA_SET_ID mapAreaSetId, MAP_AREA_NAME mapAreaName, "
                + "MAP_TYPE mapType, BUSINESS_TYPE businessType, MAP_AREA_CONTENT mapAreaContent, EXTENDED_ATTRIBUTE extendedAttribute "
                + "from po_map_area where DATA_STATUS = '1' and MAP_AREA_SET_ID = ? order by MAP_AREA_ID",
                conditionRequest.getData().get("mapAreaSetId")));
    }

    @Override
    @Transactional
    public CommonResponse<IndoorMapArea> createIndoorMapArea(CommonRequest<IndoorMapArea> mapAreaRequest) {
        IndoorMapArea indoorMapArea = mapAreaRequest.getData();
        MapArea mapArea = save(indoorMapArea);
        MapAreaSet mapAreaSet = mapAreaSetRepository.findById(mapArea.getMapAreaSetId()).orElse(null);
        if (mapAreaSet != null) {
            jdbcTemplate.update("insert into po_map_area_belong_entity (MAP_AREA_ID, ENTITY_TYPE, ENTITY_ID, CREATE_DATE, DATA_STATUS) "
                    + "values (?, ?, ?, now(), '1')", mapArea.getMapAreaId(), mapAreaSet.getBelongEntityType(), mapAreaSet.getBelongEntityId());
        }
        return CommonResponse.ok(indoorMapArea);
    }

    @Override
    @Transactional
    public CommonResponse<IndoorMapArea> modifyIndoorMapArea(CommonRequest<IndoorMapArea> mapAreaRequest) {
        save(mapAreaRequest.getData());
        return CommonResponse.ok(mapAreaRequest.getData());
    }

    @Override
    @Transactional
    public CommonResponse<Void> deleteIndoorMapArea(CommonRequest<List<String>> mapAreaIdListRequest) {
        for (String mapAreaId : mapAreaIdListRequest.getData()) {
            jdbcTemplate.update("update po_map_area set DATA_STATUS = '0', DONE_DATE = now() where MAP_AREA_ID = ?", mapAreaId);
            jdbcTemplate.update("update po_map_area_belong_entity set DATA_STATUS = '0', DONE_DATE = now() where MAP_AREA_ID = ?", mapAreaId);
        }
        return CommonResponse.ok(null);
    }

    private MapArea save(IndoorMapArea indoorMapArea) {
        MapArea mapArea = new MapArea();
        BeanUtils.copyProperties(indoorMapArea, mapArea);
        mapArea = mapAreaRepository.save(mapArea);
        indoorMapArea.setMapAreaId(mapArea.getMapAreaId());
        return mapArea;
    }
}
