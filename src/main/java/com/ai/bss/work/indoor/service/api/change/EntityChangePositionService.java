/*
 * Entry point for a position change. It takes an EntityPosition in a request and returns a map,
 * and it declares Throwable, so any error may propagate to the caller.
 */
package com.ai.bss.work.indoor.service.api.change;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.EntityPosition;

import java.util.Map;

/**
 * 实体位置变更处理
 */
public interface EntityChangePositionService {
    CommonResponse<Map<String, Object>> handlePositionChange(CommonRequest<EntityPosition> entityPositionRequest) throws Throwable;
}
