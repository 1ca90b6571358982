/*
 * A step receives the position and a shared map and returns nothing, so any result must go into
 * that map.
 */
package com.ai.bss.work.indoor.service.api.change;

import com.ai.bss.position.model.EntityPosition;

import java.util.Map;

/**
 * 位置变更的一个处理步骤，按 @Order 依次执行；additionalInfo 在各步骤间传递并作为结果返回
 */
public interface EntityChangeHandlerService {
    void changeHandler(EntityPosition entityPosition, Map<String, Object> additionalInfo);
}
