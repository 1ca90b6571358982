/*
 * Keeps staff data in Redis under two separate key families. staff:hash and the binding:hash:*
 * keys hold UserDto and EmployeeTerminalBinding, while the redis:hash:* keys hold StaffCache and
 * StaffBindTag. Each family stores bindings twice, once by staff id and once by tag. The tag-based
 * getters chain a tag lookup into the staff hash of the same family, so the matching load method
 * must run first. A per-staff current-fence snapshot is also kept with an expiry.
 */
package com.ai.bss.work.indoor.service.init;

import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.user.dto.UserDto;
import com.ai.bss.work.indoor.model.cache.StaffBindTag;
import com.ai.bss.work.indoor.model.cache.StaffCache;
import com.ai.bss.work.indoor.model.cache.StaffCurrentFence;
import com.ai.bss.worker.model.EmployeeTerminalBinding;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserInfoCacheService {
    @Autowired
    private RedisService redisService;

    public void saveStaffCurrentFence(StaffCurrentFence staffCurrentFence) {
        String key = "staff:currentfence:" + staffCurrentFence.getStaffId();
        // Expiry is 60. Once the snapshot lapses, getStaffFenceFromCache returns a blank object
        // instead.
        redisService.set(key,staffCurrentFence,60L);
    }

    public StaffCurrentFence getStaffFenceFromCache(String staffId) {
        String key = "staff:currentfence:" + staffId;
        StaffCurrentFence obj = (StaffCurrentFence) redisService.get(key);

        // A missing snapshot becomes a new StaffCurrentFence that carries only the staff id, so
        // callers never receive null.
        if(obj == null) {
            obj = new StaffCurrentFence();
            obj.setStaffId(staffId);
        }

        return obj;
    }

    public void loadAllUserDtoToCache(List<UserDto> staffList) {
        String key = "staff:hash";
        Map<String,Object> value = Maps.newConcurrentMap();

        // With duplicate ids the last entry wins. A null id throws NullPointerException in the
        // concurrent map.
        staffList.forEach(tmp -> value.put(tmp.getId(),tmp));

        redisService.hSetAll(key, value);
    }

    public void loadAllStaffInfoToCache(List<StaffCache> staffList) {
        String key = "redis:hash:staff";
        Map<String,Object> value = Maps.newConcurrentMap();

        staffList.forEach(tmp -> value.put(tmp.getStaffId(),tmp));

        redisService.hSetAll(key, value);
    }

    public void loadOneStaffInfoToCache(StaffCache staff) {
        String key = "redis:hash:staff";
        // Adds or replaces one staff entry with hSet and leaves the rest of the hash untouched.
        redisService.hSet(key,staff.getStaffId(),staff);
    }

    public StaffBindTag getStaffBindTag(String tagId) {
        String key = "redis:hash:tagBindStaff";
        // Reads the tag-keyed hash written by loadAllTagBindInfoToCache and
        // loadOneTagBindInfoToCache.
        StaffBindTag obj = (StaffBindTag)redisService.hGet(key, tagId);

        return obj;
    }

    public UserDto getUserDtoByTagIdFromCache(String tagId) {
        String key = "binding:hash:tagbindstaff";
        // Reads the hash filled by loadAllEmployeeTerminalBindingToCache, then looks up the staff
        // id in staff:hash, which loadAllUserDtoToCache fills. A missing binding returns null.
        EmployeeTerminalBinding obj = (EmployeeTerminalBinding) redisService.hGet(key, tagId);
        if(obj == null) {
            return null;
        }
        String staffId=obj.getWorkEmployeeId();

        String key2 = "staff:hash";

        UserDto staff = (UserDto) redisService.hGet(key2, staffId);
        return staff;
    }

    public StaffCache getStaffByTagIdFromCache(String tagId) {
        String key = "redis:hash:tagBindStaff";
        // The same two-step lookup in the redis:hash family: the tag resolves to a StaffBindTag,
        // then its staff id resolves to a StaffCache. A missing binding returns null.
        StaffBindTag obj = (StaffBindTag)redisService.hGet(key, tagId);
        if(obj == null) {
            return null;
        }
        String staffId=obj.getStaffId();

        String key2 = "redis:hash:staff";

        StaffCache staff = (StaffCache)redisService.hGet(key2, staffId);


        return staff;
    }

    public void loadAllEmployeeTerminalBindingToCache(List<EmployeeTerminalBinding> bindInfoList) {
        // Stores each binding by staff id here and by resource tool code below. A tag code bound
        // to several staff keeps the last binding in the list.
        String key = "binding:hash:staffbingtag";
        Map<String,Object> value = Maps.newConcurrentMap();
        //Map staffId->EmployeeTerminalBinding
        bindInfoList.forEach(tmp -> value.put(tmp.getWorkEmployeeId(),tmp));
        redisService.hSetAll(key, value);

        String key2 = "binding:hash:tagbindstaff";
        Map<String,Object> value2 = Maps.newConcurrentMap();
        //Map tagCode->EmployeeTerminalBinding
        bindInfoList.forEach(tmp -> value2.put(tmp.getResourceToolCode(),tmp));
        redisService.hSetAll(key2, value2);

    }

    public void loadAllTagBindInfoToCache(List<StaffBindTag> bindInfoList) {
        // Bulk form of loadOneTagBindInfoToCache; it writes the same two hashes, keyed by staff id
        // and by tag id.
        String key = "redis:hash:staffBindTag";
        Map<String,Object> value = Maps.newConcurrentMap();
        //Map staffId->StaffBindTag
        bindInfoList.forEach(tmp -> value.put(tmp.getStaffId(),tmp));
        redisService.hSetAll(key, value);

        String key2 = "redis:hash:tagBindStaff";
        Map<String,Object> value2 = Maps.newConcurrentMap();
        //Map tagId->StaffBindTag
        bindInfoList.forEach(tmp -> value2.put(tmp.getTagId(),tmp));
        redisService.hSetAll(key2, value2);
    }

    public void loadOneTagBindInfoToCache(StaffBindTag bindInfo) {
        String key = "redis:hash:staffBindTag";
        //Map staffId->StaffBindTag
        redisService.hSet(key,bindInfo.getStaffId(),bindInfo);

        String key2 = "redis:hash:tagBindStaff";
        //Map tagId->StaffBindTag
        redisService.hSet(key2,bindInfo.getTagId(),bindInfo);
    }
}
