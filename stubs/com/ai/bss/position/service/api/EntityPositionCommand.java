package com.ai.bss.position.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.EntityPosition;

/**
 * 替身：平台位置模块的实体位置保存。
 */
public interface EntityPositionCommand {
    /** 按实体类型与实体ID保存当前位置；位置时间变化时记一条位置日志 */
    CommonResponse<EntityPosition> modifyEntityPosition(CommonRequest<EntityPosition> entityPositionRequest);
}
