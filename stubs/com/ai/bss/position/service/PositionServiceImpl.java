package com.ai.bss.position.service;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapAreaEffectivePeriod;
import com.ai.bss.position.repository.EntityMapareaInOutRelRepository;
import com.ai.bss.position.repository.EntityPositionRepository;
import com.ai.bss.position.repository.MapAreaEffectivePeriodRepository;
import com.ai.bss.position.service.api.EntityPositionCommand;
import com.ai.bss.position.service.api.GroupMapAreaQuery;
import com.ai.bss.position.service.api.IndoorMapAreaQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 替身：平台位置模块的室内地图区域查询、区域组查询与实体位置保存，基于 po_* 表。
 */
@Service
public class PositionServiceImpl implements IndoorMapAreaQuery, GroupMapAreaQuery, EntityPositionCommand {
    private static final String MAP_AREA_SQL = "select m.MAP_AREA_NAME mapAreaName, m.BUSINESS_TYPE businessType, t.NAME businessTypeName, "
            + "t.COLOR mapAreaColor, a.ADMIN_AREA_ID adminAreaId, a.CODE adminAreaCode, a.NAME adminAreaName, a.MAP_URL factoryMapUrl, "
            + "b.BUILDING_ID buildingId, b.BUILDING_CODE buildingCode, b.BUILDING_NAME buildingName, b.MAP_URL buildingMapUrl, "
            + "f.FLOOR_ID floorId, f.FLOOR_CODE floorCode, f.FLOOR_NAME floorName, f.MAP_URL mapUrl "
            + "from po_map_area m "
            + "left join po_map_area_business_type t on t.MAP_AREA_BUSINESS_TYPE = m.BUSINESS_TYPE "
            + "left join po_floor_map_area_set_rel sr on sr.MAP_AREA_SET_ID = m.MAP_AREA_SET_ID and sr.DATA_STATUS = '1' "
            + "left join po_floor f on f.FLOOR_ID = sr.FLOOR_ID "
            + "left join po_building b on b.BUILDING_ID = f.BUILDING_ID "
            + "left join po_administrative_area a on a.ADMIN_AREA_ID = b.ADMIN_AREA_ID "
            + "where m.DATA_STATUS = '1' and m.MAP_AREA_ID = ?";

    @Autowired
    MapAreaEffectivePeriodRepository mapAreaEffectivePeriodRepository;

    @Autowired
    EntityMapareaInOutRelRepository entityMapareaInOutRelRepository;

    @Autowired
    EntityPositionRepository entityPositionRepository;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Override
    public CommonResponse<List<MapAreaEffectivePeriod>> queryEffectivePeriodByMapAreaId(CommonRequest<Long> mapAreaIdRequest) {
        return CommonResponse.ok(mapAreaEffectivePeriodRepository.findByMapAreaIdAndDataStatus(mapAreaIdRequest.getData(), "1"));
    }

    @Override
    public CommonResponse<List<String>> queryBelongEmployeeIdByMapAreaId(CommonRequest<Long> mapAreaIdRequest) {
        return CommonResponse.ok(belongEntityIds(mapAreaIdRequest.getData(), "WOR"));
    }

    @Override
    public CommonResponse<List<String>> queryBelongEntityByConditions(CommonRequest<Map<String, Object>> conditionRequest) {
        Map<String, Object> condition = conditionRequest.getData();
        return CommonResponse.ok(belongEntityIds(condition.get("mapAreaId"), (String) condition.get("entityType")));
    }

    @Override
    public CommonResponse<Map<String, Object>> queryMapAreaById(CommonRequest<String> mapAreaIdRequest) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(MAP_AREA_SQL, mapAreaIdRequest.getData());
        return CommonResponse.ok(rows.isEmpty() ? new HashMap<>() : rows.get(0));
    }

    @Override
    public CommonResponse<List<EntityMapareaInOutRel>> queryEntityListInMapAreaById(CommonRequest<Long> mapAreaIdRequest) {
        return CommonResponse.ok(entityMapareaInOutRelRepository.findByMapAreaIdAndRelType(mapAreaIdRequest.getData(), "IN"));
    }

    @Override
    public CommonResponse<List<EntityMapareaInOutRel>> queryEntityInChildrenMapAreaIdByParentId(CommonRequest<Map<String, Object>> conditionRequest) {
        Map<String, Object> condition = conditionRequest.getData();
        List<Long> relIds = jdbcTemplate.queryForList("select r.REL_ID from po_entity_maparea_in_out_rel r "
                + "join po_map_area m on m.MAP_AREA_ID = r.MAP_AREA_ID and m.DATA_STATUS = '1' "
                + "where r.REL_TYPE = 'IN' and r.DATA_STATUS = '1' and r.ENTITY_TYPE = ? and r.ENTITY_ID = ? and m.PARENT_MAP_AREA_ID = ?",
                Long.class, condition.get("entityType"), condition.get("entityId"), condition.get("mapAreaId"));
        return CommonResponse.ok(entityMapareaInOutRelRepository.findAllById(relIds));
    }

    @Override
    @Transactional
    public CommonResponse<EntityPosition> modifyEntityPosition(CommonRequest<EntityPosition> entityPositionRequest) {
        EntityPosition position = entityPositionRequest.getData();
        List<EntityPosition> saved = entityPositionRepository.findByEntityTypeAndEntityId(position.getEntityType(), position.getEntityId());
        boolean moved = saved.isEmpty() || !Objects.equals(saved.get(0).getChangeTime(), position.getChangeTime());
        position.setEntityPositionId(saved.isEmpty() ? null : saved.get(0).getEntityPositionId());
        if (position.getCharValueSet() == null && !saved.isEmpty()) {
            // 不带标签的上报保留已存的标签
            position.setCharValueSet(saved.get(0).getCharValueSet());
        }
        EntityPosition result = entityPositionRepository.save(position);
        position.setEntityPositionId(result.getEntityPositionId());
        if (moved) {
            jdbcTemplate.update("insert into po_entity_position_log (ENTITY_TYPE, ENTITY_ID, MAP_AREA_SET_ID, POSITION_TYPE, LONGITUDE, LATITUDE, HEIGHT, "
                    + "CREATE_DATE, DATA_STATUS) values (?, ?, ?, ?, ?, ?, ?, ?, '1')", position.getEntityType(), position.getEntityId(),
                    position.getMapAreaSetId(), position.getPositionType(), position.getLongitude(), position.getLatitude(), position.getHeight(),
                    position.getChangeTime());
        }
        return CommonResponse.ok(result);
    }

    private List<String> belongEntityIds(Object mapAreaId, String entityType) {
        return jdbcTemplate.queryForList("select ENTITY_ID from po_map_area_belong_entity where DATA_STATUS = '1' and MAP_AREA_ID = ? and ENTITY_TYPE = ?",
                String.class, mapAreaId, entityType);
    }
}
