package com.ai.bss.position.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.IndoorMapArea;

import java.util.List;

/**
 * 替身：平台位置模块的室内地图区域维护。
 */
public interface IndoorMapAreaCommand {
    CommonResponse<IndoorMapArea> createIndoorMapArea(CommonRequest<IndoorMapArea> mapAreaRequest);

    CommonResponse<IndoorMapArea> modifyIndoorMapArea(CommonRequest<IndoorMapArea> mapAreaRequest);

    CommonResponse<Void> deleteIndoorMapArea(CommonRequest<List<String>> mapAreaIdListRequest);
}
