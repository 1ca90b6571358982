/*
 * Creates, modifies and deletes fence areas (IndoorMapArea) for a resource tool. Create and modify
 * follow the same steps: require resourceToolId, look up the tool's MapAreaSet, stamp its id onto
 * the area, then delegate to IndoorMapAreaCommand. Those checks return fail responses with codes
 * 40001 and 40002 instead of throwing. Delete passes the id list straight through with no tool
 * check.
 */
package com.ai.bss.work.indoor.service.device;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.IndoorMapArea;
import com.ai.bss.position.model.MapAreaSet;
import com.ai.bss.position.service.api.IndoorMapAreaCommand;
import com.ai.bss.work.indoor.service.api.device.ResourceToolMapAreaCommand;
import com.ai.bss.work.tool.service.api.SpecialResourceToolQuery;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResourceToolMapAreaCommandImpl implements ResourceToolMapAreaCommand {

    private static final Logger log = LoggerFactory.getLogger(ResourceToolMapAreaCommandImpl.class);

    @Autowired
    IndoorMapAreaCommand indoorMapAreaCommand;

    @Autowired
    SpecialResourceToolQuery specialResourceToolQuery;

    @Override
    public CommonResponse<IndoorMapArea> createMapAreaForResourceTool(CommonRequest<IndoorMapArea> mapAreaCommonRequest) {
        //设备id为空不新增
        if (StringUtils.isEmpty(mapAreaCommonRequest.getData().getResourceToolId()))
            return CommonResponse.fail("40001", "电子围栏所属的设备为空，更新失败");

        //查询设备所属的围栏集合
        MapAreaSet mapAreaSet = specialResourceToolQuery.queryMapAreaSetIdByResourceToolId(
                new CommonRequest<>(mapAreaCommonRequest.getData().getResourceToolId())).getData();
        // A null set means the tool has no fence set, and 40002 is returned without writing
        // anything.
        if (mapAreaSet == null) return CommonResponse.fail("40002", "该设备不支持围栏");

        //新增
        mapAreaCommonRequest.getData().setMapAreaSetId(mapAreaSet.getMapAreaSetId());
        // Any mapAreaSetId the caller sent was overwritten just above with the tool's own set id
        // before the create.
        return indoorMapAreaCommand.createIndoorMapArea(mapAreaCommonRequest);
    }

    @Override
    public CommonResponse<IndoorMapArea> modifyMapAreaForResourceTool(CommonRequest<IndoorMapArea> mapAreaCommonRequest) {
        //设备id为空不更新
        if (StringUtils.isEmpty(mapAreaCommonRequest.getData().getResourceToolId()))
            return CommonResponse.fail("40001", "电子围栏所属的设备为空，更新失败");

        //查询设备所属的围栏集合
        MapAreaSet mapAreaSet = specialResourceToolQuery.queryMapAreaSetIdByResourceToolId(
                new CommonRequest<>(mapAreaCommonRequest.getData().getResourceToolId())).getData();
        if (mapAreaSet == null) return CommonResponse.fail("40002", "该设备不支持围栏");

        //更新
        mapAreaCommonRequest.getData().setMapAreaSetId(mapAreaSet.getMapAreaSetId());
        // As in create, the caller's mapAreaSetId is replaced by the tool's before the update is
        // delegated.
        return indoorMapAreaCommand.modifyIndoorMapArea(mapAreaCommonRequest);
    }

    @Override
    public CommonResponse<Void> deleteMapAreaForResourceTool(CommonRequest<List<String>> mapAreaIdListRequest) {
        // Deletion is by area id only, and no resource tool or fence set is checked.
        return indoorMapAreaCommand.deleteIndoorMapArea(mapAreaIdListRequest);
    }
}
