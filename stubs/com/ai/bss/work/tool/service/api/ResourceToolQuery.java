package com.ai.bss.work.tool.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.tool.model.ResourceTool;

import java.util.List;

/**
 * 替身：平台设备模块的设备查询。
 */
public interface ResourceToolQuery {
    CommonResponse<List<ResourceTool>> queryResourceToolListById(CommonRequest<List<String>> idListRequest) throws Exception;
}
