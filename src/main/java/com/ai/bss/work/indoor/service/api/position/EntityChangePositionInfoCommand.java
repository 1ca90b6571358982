/*
 * Deletes stored position info for an entity described by a loose map, and returns no payload.
 */
package com.ai.bss.work.indoor.service.api.position;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;

import java.util.Map;

/**
 * 实体位置信息的清除
 */
public interface EntityChangePositionInfoCommand {
    CommonResponse<Void> deleteEntityPositionInfoByEntity(CommonRequest<Map<String, Object>> entityMapCommonRequest);
}
