package com.ai.bss.work.tool.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;

import java.util.Map;

/**
 * 替身：平台设备模块的室内设备查询。
 */
public interface IndoorResourceToolQuery {
    /** 设备及其类型、组织、所在楼宇楼层；设备不存在时为空 Map */
    CommonResponse<Map<String, Object>> queryResourceToolPositionByResourceToolId(CommonRequest<Long> idRequest) throws Exception;
}
