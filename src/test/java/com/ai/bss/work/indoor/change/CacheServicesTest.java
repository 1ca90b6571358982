package com.ai.bss.work.indoor.change;

import static com.ai.bss.work.indoor.IndoorFixtures.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.IndoorMapAreaInfoBean;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.user.dto.UserDto;
import com.ai.bss.work.indoor.IndoorFixtures;
import com.ai.bss.work.indoor.change.cache.EntityMapAreaCacheService;
import com.ai.bss.work.indoor.change.cache.EntityPositionCacheService;
import com.ai.bss.work.indoor.change.cache.MapAreaCacheService;
import com.ai.bss.work.indoor.change.init.CacheLoaderRunner;
import com.ai.bss.work.indoor.model.cache.EmployeeCurrentMaparea;
import com.ai.bss.work.indoor.model.cache.Fence;
import com.ai.bss.work.indoor.model.cache.StaffBindTag;
import com.ai.bss.work.indoor.model.cache.StaffCurrentFence;
import com.ai.bss.work.indoor.service.api.change.EntityChangePositionService;
import com.ai.bss.work.indoor.service.init.EmployeeIndoorCacheService;
import com.ai.bss.work.indoor.service.init.FenceCacheService;
import com.ai.bss.work.indoor.service.init.MapareaCacheService;
import com.ai.bss.work.indoor.service.init.UserInfoCacheService;
import com.ai.bss.worker.model.EmployeeTerminalBinding;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 缓存：位置上报写入的位置、电子围栏、实体所在围栏与违规可从 change/cache 读回；service/init 的缓存取回所加载的内容
 */
@SpringBootTest
class CacheServicesTest {
    @Autowired
    EntityChangePositionService entityChangePositionService;
    @Autowired
    CacheLoaderRunner cacheLoaderRunner;
    @Autowired
    EntityPositionCacheService entityPositionCacheService;
    @Autowired
    MapAreaCacheService mapAreaCacheService;
    @Autowired
    EntityMapAreaCacheService entityMapAreaCacheService;
    @Autowired
    MapareaCacheService mapareaCacheService;
    @Autowired
    FenceCacheService fenceCacheService;
    @Autowired
    UserInfoCacheService userInfoCacheService;
    @Autowired
    EmployeeIndoorCacheService employeeIndoorCacheService;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    StringRedisTemplate stringRedisTemplate;
    @Autowired
    ConfigurableApplicationContext context;

    @BeforeEach
    void reset() {
        IndoorFixtures.useContext(context);
        IndoorFixtures.reset(jdbcTemplate);
        IndoorFixtures.resetCache(stringRedisTemplate);
    }

    @Test
    void thePipelineFillsTheChangeCaches() throws Throwable {
        IndoorFixtures.organizationsAndEmployees(jdbcTemplate);
        IndoorFixtures.mapAreaAndTool(jdbcTemplate);
        jdbcTemplate.update("update po_map_area set BUSINESS_TYPE = 'IndoorForbidden', LONGITUDE = '116.30', LATITUDE = '39.90', RADIUS = '50' where MAP_AREA_ID = 9001");
        jdbcTemplate.update("insert into po_map_area_effective_period (MAP_AREA_ID, BEGIN_TIME, END_TIME, DATA_STATUS) values (9001, '00:00', '23:59', '1')");
        jdbcTemplate.update("insert into po_map_area_belong_entity (MAP_AREA_ID, ENTITY_TYPE, ENTITY_ID, DATA_STATUS) values (9001, 'WOR', 'E9001', '1')");
        cacheLoaderRunner.run(null);
        MapArea cached = mapAreaCacheService.getMapareaInfoFromCache(9001L, 9001L);
        assertEquals("IndoorForbidden", cached.getBusinessType());
        assertEquals(9001L, mapAreaCacheService.getMapAreaSetToCache(9001L));
        assertEquals("00:00", mapAreaCacheService.getMapAreaPeriodFromCache(9001L).get(0).getBeginTime());
        assertEquals(Collections.singletonList("E9001"), mapAreaCacheService.getMapAreaPeriodFromCache(9001L, "WOR"));
        assertEquals("WOR", mapAreaCacheService.getMapAreaTypeFromCache("IndoorForbidden").getEntityType());

        EntityPosition position = new EntityPosition();
        position.setEntityType("WOR");
        position.setEntityId("E9001");
        position.setMapAreaSetId(9001L);
        position.setLongitude("116.3001");
        position.setLatitude("39.9001");
        Date changeTime = new Date();
        position.setChangeTime(changeTime);
        entityChangePositionService.handlePositionChange(new CommonRequest<>(position));

        assertEquals("116.3001", entityPositionCacheService.getEntityPositionFromCache("WOR", "E9001").getLongitude());
        assertEquals(Collections.singletonList("E9001"), entityPositionCacheService.getEntityIdListFromCache("WOR", 9001L));
        assertEquals(Collections.singletonList(9001L), entityMapAreaCacheService.getMapAreaIdListFromCache("WOR", "E9001"));
        assertEquals(changeTime.getTime(), (long) entityMapAreaCacheService.getInMapAreaTimestampFromCache("WOR", "E9001", 9001L));
        assertEquals(Collections.singletonList("E9001"), entityMapAreaCacheService.getEntityIdListFromCache("WOR", 9001L));
        assertEquals("WOR_CROSSOVER", entityMapAreaCacheService.getViolationRecordFromCache("WOR", "E9001", 9001L).getAlarmTypeId());
        assertEquals(1, entityMapAreaCacheService.getViolationRecordListFromCache("WOR", 9001L).size());
        assertEquals(Collections.singletonList(9001L),
                EntityChangePositionTest.ids(data(entityChangePositionService.handlePositionChange(new CommonRequest<>(position))), "stayMapAreaList"));
    }

    @Test
    void initCachesReturnWhatIsLoaded() {
        IndoorMapAreaInfoBean mapArea = new IndoorMapAreaInfoBean();
        mapArea.setFloorId(1L);
        mapArea.setMapAreaId(2L);
        mapareaCacheService.loadAllMapAreaToCache(Collections.singletonList(mapArea));
        assertEquals(2L, mapareaCacheService.getMapareaFromCacheByMapareaId("1", "2").getMapAreaId());
        assertEquals(1, mapareaCacheService.getMapareaFromCacheByFloorId("1").size());

        Fence fence = new Fence();
        fence.setFloorId("1");
        fence.setFenceId("F1");
        fenceCacheService.loadOneFenceInfoToCache(fence);
        assertEquals("F1", fenceCacheService.getFenceFromCacheByFenceId("1", "F1").getFenceId());
        assertEquals(1, fenceCacheService.getFencesFromCacheByFloorId("1").size());

        StaffBindTag bindTag = new StaffBindTag();
        bindTag.setStaffId("E1");
        bindTag.setTagId("T1");
        userInfoCacheService.loadOneTagBindInfoToCache(bindTag);
        assertEquals("E1", userInfoCacheService.getStaffBindTag("T1").getStaffId());
        StaffCurrentFence currentFence = new StaffCurrentFence();
        currentFence.setStaffId("E1");
        currentFence.setFenceId("F1");
        userInfoCacheService.saveStaffCurrentFence(currentFence);
        assertEquals("F1", userInfoCacheService.getStaffFenceFromCache("E1").getFenceId());
        assertNull(userInfoCacheService.getStaffFenceFromCache("E2").getFenceId());

        UserDto user = new UserDto();
        user.setId("E1");
        EmployeeTerminalBinding binding = new EmployeeTerminalBinding();
        binding.setWorkEmployeeId("E1");
        binding.setResourceToolCode("T1");
        userInfoCacheService.loadAllUserDtoToCache(Collections.singletonList(user));
        userInfoCacheService.loadAllEmployeeTerminalBindingToCache(Collections.singletonList(binding));
        assertEquals("E1", userInfoCacheService.getUserDtoByTagIdFromCache("T1").getId());
        employeeIndoorCacheService.loadAllUserDtoToCache(Collections.singletonList(user));
        employeeIndoorCacheService.loadAllEmployeeTerminalBindingToCache(Collections.singletonList(binding));
        assertEquals("E1", employeeIndoorCacheService.getUserDtoByTagIdFromCache("T1").getId());

        EmployeeCurrentMaparea current = new EmployeeCurrentMaparea();
        current.setWorkEmployeeId("E1");
        current.setBuildingId("B1");
        current.setFloorId("F1");
        current.setMapareaIds(Arrays.asList("M1", "M2"));
        current.setTimestamp(System.currentTimeMillis() - 30000);
        employeeIndoorCacheService.saveEmployeeCurrentMapareaToCache(current);
        employeeIndoorCacheService.saveEmployeeInFenceInfo(current, current.getMapareaIds());
        assertEquals(Arrays.asList("M1", "M2"), employeeIndoorCacheService.getEmployeeCurrentMapareaToCache("E1").getMapareaIds());
        assertEquals(Collections.singletonList("E1"), employeeIndoorCacheService.getAllEmployeeInFloor("B1", "F1"));
        assertEquals(Collections.singletonList("E1"), employeeIndoorCacheService.getAllEmployeeInMaparea("M1"));
        assertEquals(Collections.singletonList("E1"), employeeIndoorCacheService.getAllEmployeeInBuilding("B1"));
        assertTrue(employeeIndoorCacheService.getEmployeeStayFenceSecond("E1", "M1", System.currentTimeMillis()) >= 30);
        assertNotNull(employeeIndoorCacheService.getEmployeeCurrentMapareaToCache("E1"));
    }
}
