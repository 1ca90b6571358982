/*
 * Keeps employees' indoor positioning state in Redis through RedisService. Position updates write
 * short-lived keys shaped position:{building}:{floor}:{employee} and areamap:{mapArea}:{employee}.
 * The getAll methods scan those patterns and take the segment after the last colon as the employee
 * id. Stay tracking uses stay:{employee}:{mapArea} keys that hold the entry timestamp and are
 * refreshed while the employee stays inside. Two hashes map tag codes to terminal bindings and
 * employee ids to UserDto, and tag lookups chain through both, so both load methods must run
 * before getUserDtoByTagIdFromCache can find anything.
 */
package com.ai.bss.work.indoor.service.init;

import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.user.dto.UserDto;
import com.ai.bss.work.indoor.model.cache.EmployeeCurrentMaparea;
import com.ai.bss.worker.model.EmployeeTerminalBinding;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.assertj.core.util.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmployeeIndoorCacheService {

    @Autowired
    private RedisService redisService;
    /**
     * These prefixes are joined with ids and ':' separators. The scans rely on the employee id
     * being the final segment of each key.
     */
    public static String KEY_EMPLOYEE_CURRENTMAPAREA = "employee:currentmaparea:";
    public static String KEY_EMPLOYEE_POSITION = "position:";
    public static String KEY_EMPLOYEE_AREAMAP = "areamap:";
    public static String KEY_EMPLOYEE_STAY = "stay:";



    /**
     * Hash of employee id to UserDto, filled by loadAllUserDtoToCache and read by
     * getUserDtoByTagIdFromCache.
     */
    public static String EMPLOYEE_HASH = "employee:hash";
    /**
     * Hash of employee id to EmployeeTerminalBinding. TAGBINDEMPLOYEE holds the same bindings
     * keyed by tag (resource tool) code.
     */
    public static String EMPLOYEEBINDTAG = "binding:hash:employeebindtag";

    public static String TAGBINDEMPLOYEE = "binding:hash:tagbindemployee";

    /**
     * Prints the text after the last colon of a sample position key, here 10001. This is the same
     * extraction the getAll methods apply.
     */
    public static void main(String args[]) {
        String key="position:2:14:10001";
        int idx = key.lastIndexOf(':');
        System.out.println(key.substring(idx + 1, key.length()));
    }

    public List<String> getAllEmployeeInMaparea(String mapareaId) {
        List<String> returnObj = Lists.newArrayList();

        // The trailing ':*' limits the scan to this area's keys. For area 7, the pattern
        // areamap:7:* does not match areamap:70:E01.
        String key = KEY_EMPLOYEE_AREAMAP + mapareaId + ":*";
        Set<String> keys = redisService.scanKeys(key);
        if (CollectionUtils.isNotEmpty(keys)) {
            keys.forEach(tmp -> {
                int idx = tmp.lastIndexOf(':');
                // Keys written by saveEmployeePosition end with the employee id, so areamap:7:E01
                // yields E01. Expired keys are gone, so only employees with recent updates are
                // listed.
                String empId = tmp.substring(idx + 1, tmp.length());

                returnObj.add(empId);
            });
        }
        return returnObj;
    }

    public List<String> getAllEmployeeInBuilding(String buildingId) {
        List<String> returnObj = Lists.newArrayList();
        // Matches keys on every floor of the building, because the floor is the segment after the
        // building id.
        String key = KEY_EMPLOYEE_POSITION + buildingId + ":*";
        Set<String> keys = redisService.scanKeys(key);
        if (CollectionUtils.isNotEmpty(keys)) {
            keys.forEach(tmp -> {
                int idx = tmp.lastIndexOf(':');

                String empId = tmp.substring(idx + 1, tmp.length());
                returnObj.add(empId);
            });
        }
        return returnObj;

    }

    public List<String> getAllEmployeeInFloor(String buildingId, String floorId) {
        List<String> returnObj = Lists.newArrayList();
        String key = KEY_EMPLOYEE_POSITION + buildingId + ":" + floorId + ":*";
        Set<String> keys = redisService.scanKeys(key);
        if (CollectionUtils.isNotEmpty(keys)) {
            keys.forEach(tmp -> {
                int idx = tmp.lastIndexOf(':');
                String empId = tmp.substring(idx + 1, tmp.length());

                returnObj.add(empId);
            });
        }
        return returnObj;
    }

    /**
     * 员工当前位置缓存, 描述员工当前楼层和员工当前所在的围栏列表
     *
     * @param employeeCurrentMaparea
     */
    public void saveEmployeePosition(EmployeeCurrentMaparea employeeCurrentMaparea) {
        String key = KEY_EMPLOYEE_POSITION + employeeCurrentMaparea.getBuildingId() +
                ":" + employeeCurrentMaparea.getFloorId() + ":" + employeeCurrentMaparea.getWorkEmployeeId();

        // The position key gets expiry 10 and each area key gets 5. An employee therefore drops
        // out of the scans unless updates keep arriving.
        redisService.set(key, employeeCurrentMaparea.getWorkEmployeeId(), 10L);


        // getMapareaIds must not be null. Each area id gets its own key, so one employee can be
        // listed in several areas at once.
        employeeCurrentMaparea.getMapareaIds().forEach(tmp -> {
            String areamapKey = KEY_EMPLOYEE_AREAMAP + tmp + ":" + employeeCurrentMaparea.getWorkEmployeeId();
            redisService.set(areamapKey, employeeCurrentMaparea.getWorkEmployeeId(), 5L);
        });

    }




    public void loadAllUserDtoToCache(List<UserDto> staffList) {
        Map<String, Object> value = Maps.newConcurrentMap();

        // With duplicate ids the last UserDto wins. A null id throws NullPointerException, since
        // the concurrent map rejects null keys.
        staffList.forEach(tmp -> value.put(tmp.getId(), tmp));

        redisService.hSetAll(EMPLOYEE_HASH, value);
    }

    public UserDto getUserDtoByTagIdFromCache(String tagId) {
        // The tag code first resolves to a binding, and the binding's employee id then resolves to
        // a UserDto. A missing binding returns null.
        EmployeeTerminalBinding obj = (EmployeeTerminalBinding) redisService.hGet(TAGBINDEMPLOYEE, tagId);
        if(Objects.isNull(obj)){
            return null;
        }
        String workEmployeeId=obj.getWorkEmployeeId();

        UserDto staff = (UserDto) redisService.hGet(EMPLOYEE_HASH, workEmployeeId);
        return staff;
    }

    public void saveEmployeeCurrentMapareaToCache(EmployeeCurrentMaparea employeeCurrentMaparea) {
        String key = KEY_EMPLOYEE_CURRENTMAPAREA + employeeCurrentMaparea.getWorkEmployeeId();
        // Stores the full snapshot under employee:currentmaparea:{id} with expiry 60, then
        // refreshes the position and area keys through saveEmployeePosition.
        redisService.set(key, employeeCurrentMaparea, 60L);


        saveEmployeePosition(employeeCurrentMaparea);
    }


    /**
     * 员工进入围栏缓存
     *
     * @param employeeCurrentMaparea
     * @param inMapareas
     */
    public void saveEmployeeInFenceInfo(EmployeeCurrentMaparea employeeCurrentMaparea, List<String> inMapareas) {
        inMapareas.forEach(maparea -> {
            String inKey = KEY_EMPLOYEE_STAY + employeeCurrentMaparea.getWorkEmployeeId() + ":" + maparea;
            // Writes unconditionally, so each listed area's stay start resets to this timestamp.
            redisService.set(inKey, employeeCurrentMaparea.getTimestamp(), 15L);
        });
    }

    /**
     * 更新员工围栏停留时长缓存
     *
     * @param employeeCurrentMaparea
     */
    public void saveEmployeeStayFenceInfo(EmployeeCurrentMaparea employeeCurrentMaparea) {
        employeeCurrentMaparea.getMapareaIds().forEach(fence -> {
            String stayKey = KEY_EMPLOYEE_STAY + employeeCurrentMaparea.getWorkEmployeeId() + ":" + fence;
            // On first sighting, the entry timestamp is stored. Later calls only extend the
            // expiry, which keeps the original start, so the measured stay grows until the key
            // lapses.
            if (Objects.isNull(redisService.get(stayKey))) {
                redisService.set(stayKey, employeeCurrentMaparea.getTimestamp(), 15L);
            } else {
                redisService.expire(stayKey, 15L);

            }
        });
    }

    /**
     * 获取员工在围栏停留时长，如果存在就返回停留时长，如果不存在则返回0
     *
     * @param employeeId
     * @param mapAreaId
     * @return
     */
    public long getEmployeeStayFenceSecond(String employeeId, String mapAreaId, long nowTimestamp) {
        String stayKey = KEY_EMPLOYEE_STAY + employeeId + ":" + mapAreaId;
        Object stayObj = redisService.get(stayKey);
        if (Objects.isNull(stayObj)) {
            return 0L;
        } else {
            // The stored value must be a Long. The difference is divided by 1000 and truncated;
            // for example, start 1000000 and now 1045900 give 45.
            Long stayStart = (Long) stayObj;
            long staySecond = (nowTimestamp - stayStart) / 1000L;
            return staySecond;
        }

    }

    public EmployeeCurrentMaparea getEmployeeCurrentMapareaFromCache(String employeeId) {
        String key = KEY_EMPLOYEE_CURRENTMAPAREA + employeeId;
        // Returns null when the snapshot has expired or was never saved.
        EmployeeCurrentMaparea obj = (EmployeeCurrentMaparea) redisService.get(key);

        return obj;

    }


    /**
     * staff & tag 入住哈希存储
     *
     * @param bindInfoList
     */
    public void loadAllEmployeeTerminalBindingToCache(List<EmployeeTerminalBinding> bindInfoList) {
        // Both hashes hold the same binding objects. When an employee id or tag code repeats, the
        // last entry in the list wins, and a null key throws NullPointerException.
        Map<String, Object> value = Maps.newConcurrentMap();
        //Map staffId->EmployeeTerminalBinding
        bindInfoList.forEach(tmp -> value.put(tmp.getWorkEmployeeId(), tmp));
        redisService.hSetAll(EMPLOYEEBINDTAG, value);

        Map<String, Object> value2 = Maps.newConcurrentMap();
        //Map tagCode->EmployeeTerminalBinding
        bindInfoList.forEach(tmp -> value2.put(tmp.getResourceToolCode(), tmp));
        redisService.hSetAll(TAGBINDEMPLOYEE, value2);
    }

}
