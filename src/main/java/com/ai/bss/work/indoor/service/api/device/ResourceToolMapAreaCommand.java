/*
 * Creates, changes and removes the IndoorMapArea fences bound to devices. Create and modify return
 * the area, and delete takes a list of String area ids.
 */
package com.ai.bss.work.indoor.service.api.device;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.IndoorMapArea;

import java.util.List;

/**
 * 作业设备的电子围栏维护
 */
public interface ResourceToolMapAreaCommand {
    CommonResponse<IndoorMapArea> createMapAreaForResourceTool(CommonRequest<IndoorMapArea> mapAreaCommonRequest);

    CommonResponse<IndoorMapArea> modifyMapAreaForResourceTool(CommonRequest<IndoorMapArea> mapAreaCommonRequest);

    CommonResponse<Void> deleteMapAreaForResourceTool(CommonRequest<List<String>> mapAreaIdListRequest);
}
