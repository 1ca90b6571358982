package com.ai.bss.work.tool.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.tool.model.ResourceTool;

import java.util.Map;

/**
 * 替身：平台设备模块的室内设备维护。
 */
public interface IndoorResourceToolCommand {
    /** data: resourceToolId、field（属性名）、value；设备不存在时数据为空 */
    CommonResponse<ResourceTool> modifyResourceToolForOneAttribute(CommonRequest<Map<String, Object>> attributeRequest) throws Exception;
}
