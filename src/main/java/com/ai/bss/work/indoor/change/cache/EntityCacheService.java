/*
 * Keeps two kinds of Redis entries for resource tools ("tol") and workers ("wor"). Full objects go
 * into one hash per kind under entity:info:, and one plain key per terminal under entity:terminal:
 * holds the id of the tool or worker bound to that terminal. Bulk setters loop over their lists
 * and write the same keys as the single setters, so a later single write overwrites what a bulk
 * load stored. Getters read the same keys back and cast the result.
 */
package com.ai.bss.work.indoor.change.cache;

import com.ai.bss.components.cache.service.RedisService;
import com.ai.bss.person.model.Individual;
import com.ai.bss.work.tool.model.ResourceTool;
import com.ai.bss.work.tool.model.ResourceToolTerminalRel;
import com.ai.bss.worker.model.EmployeeTerminalRela;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * 实体类型缓存服务
 *
 */
@Service
public class EntityCacheService {

    @Autowired
    private RedisService redisService;

    // 实体信息缓存的key前缀，原始信息
    private String ENTITY_INFO = "entity:info:";

    // 实体信息缓存的key前缀，设备号-实体ID映射
    private String ENTITY_TERMINAL = "entity:terminal:";

    /**
     * 设置资源工器具所有信息到缓存
     *
     * @param resourceToolList
     */
    public void setAllResourceToolInfoToCache(List<ResourceTool> resourceToolList) {
        // An empty or null list writes nothing, so existing cache entries stay as they are.
        if (CollectionUtils.isEmpty(resourceToolList)) {
            return;
        }

        String key = ENTITY_INFO + "TOL".toLowerCase();
        resourceToolList.forEach(tmp -> {
            // Tools are keyed by resourceToolId, so when the list holds a duplicate id the later
            // element is the one left in the hash.
            redisService.hSet(key, tmp.getResourceToolId().toString(), tmp);
        });
    }

    /**
     * 设置资源工器具信息到缓存
     *
     * @param resourceTool 资源工器具信息对象
     */
    public void setResourceToolInfoToCache(ResourceTool resourceTool) {
        if (resourceTool == null) {
            return;
        }
        String key = ENTITY_INFO + "TOL".toLowerCase();
        redisService.hSet(key, resourceTool.getResourceToolId().toString(), resourceTool);
    }

    /**
     * 从缓存中获取资源工器具信息
     *
     * @param resourceToolId 资源工器具ID
     * @return 资源工器具信息对象
     */
    public ResourceTool getResourceToolInfoFromCache(String resourceToolId) {
        String key = ENTITY_INFO + "TOL".toLowerCase();
        // Reads the field named by the id string, which must match the toString form the setters
        // used.
        ResourceTool resourceTool = (ResourceTool) redisService.hGet(key, resourceToolId);

        return resourceTool;
    }

    /**
     * 设置人员所有信息到缓存
     *
     * @param employeeList
     */
    public void setAllEmployeeInfoToCache(List<Individual> employeeList) {
        if (CollectionUtils.isEmpty(employeeList)) {
            return;
        }

        String key = ENTITY_INFO + "WOR".toLowerCase();
        employeeList.forEach(tmp -> {
            // Workers are keyed by the Individual id, which is the same field
            // getEmployeeInfoFromCache looks up.
            redisService.hSet(key, tmp.getId().toString(), tmp);
        });
    }

    /**
     * 设置人员信息到缓存
     *
     * @param employee 人员信息对象
     */
    public void setEmployeeInfoToCache(Individual employee) {
        if (employee == null) {
            return;
        }
        String key = ENTITY_INFO + "WOR".toLowerCase();
        redisService.hSet(key, employee.getId().toString(), employee);
    }

    /**
     * 从缓存中获取人员信息
     *
     * @param employeeId 人员ID
     * @return 人员信息对象
     */
    public Individual getEmployeeInfoFromCache(String employeeId) {
        String key = ENTITY_INFO + "WOR".toLowerCase();
        Individual employee = (Individual) redisService.hGet(key, employeeId);

        return employee;
    }

    /**
     * 设置资源工器具到终端对照信息到缓存
     *
     * @param relList 终端ID和资源工器具ID映射信息列表
     */
    public void setAllResourceToolTerminalToCache(List<ResourceToolTerminalRel> relList) {
        if (CollectionUtils.isEmpty(relList)) {
            return;
        }
        String key = ENTITY_TERMINAL + "TOL".toLowerCase();
        relList.forEach(tmp -> {
            // One key per terminal rather than a shared hash means that a terminal re-bound to
            // another tool simply overwrites its previous tool id.
            redisService.set(key + ":" + tmp.getTerminalId(), tmp.getResourceToolId());
        });
    }

    /**
     * 设置资源工器具终端映射信息到缓存
     *
     * @param rel 终端ID和资源工器具ID映射信息
     */
    public void setResourceToolTerminalToCache(ResourceToolTerminalRel rel) {
        if (rel == null) {
            return;
        }
        String key = ENTITY_TERMINAL + "TOL".toLowerCase() + ":" + rel.getTerminalId();

        redisService.set(key, rel.getResourceToolId());
    }

    /**
     * 从缓存中删除资源工器具终端映射信息
     *
     * @param terminalId 终端ID
     */
    public void deleteResourceToolTerminalToCache(String terminalId) {

    }

    /**
     * 从缓存中获取资源工器具终端映射信息
     *
     * @param terminalId 终端ID
     * @return 资源工器具ID
     */
    public String getResourceToolTerminalFromCache(String terminalId) {
        String key = ENTITY_TERMINAL + "TOL".toLowerCase() + ":" + terminalId;
        String resourceToolId = (String) redisService.get(key);

        return resourceToolId;
    }

    /**
     * 设置人员到终端对照信息到缓存
     *
     * @param relaList 终端ID和人员ID映射信息列表
     */
    public void setAllEmployeeTerminalToCache(List<EmployeeTerminalRela> relaList) {
        if (CollectionUtils.isEmpty(relaList)) {
            return;
        }
        String key = ENTITY_TERMINAL + "WOR".toLowerCase();
        relaList.forEach(tmp -> {
            // The stored value is the relation's workEmployeeId, which
            // getEmployeeTerminalFromCache returns.
            redisService.set(key + ":" + tmp.getTerminalId(), tmp.getWorkEmployeeId());
        });
    }

    /**
     * 设置人员终端映射信息到缓存
     *
     * @param rela 终端ID和人员ID映射信息
     */
    public void setEmployeeTerminalToCache(EmployeeTerminalRela rela) {
        if (rela == null) {
            return;
        }
        String key = ENTITY_TERMINAL + "WOR".toLowerCase() + ":" + rela.getTerminalId();

        redisService.set(key, rela.getWorkEmployeeId());
    }

    /**
     * 从缓存中获取人员终端映射信息
     *
     * @param terminalId 终端ID
     * @return 人员ID
     */
    public String getEmployeeTerminalFromCache(String terminalId) {
        String key = ENTITY_TERMINAL + "WOR".toLowerCase() + ":" + terminalId;
        String employeeId = (String) redisService.get(key);

        return employeeId;
    }
}
