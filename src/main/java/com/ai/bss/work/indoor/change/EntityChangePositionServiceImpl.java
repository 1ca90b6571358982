/*
 * Validates an incoming entity-position report, fills in defaults and hands it to the
 * location-change processor inside a transaction, returning whatever the processor puts into a
 * result map. isEmptyInputParam runs first. It rejects incomplete requests and also writes default
 * values onto the request data, so the processor only receives positions that passed its checks.
 * Timestamps taken before and after the run give the total time that is logged.
 */
package com.ai.bss.work.indoor.change;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.responsecode.PositionResponseCode;
import com.ai.bss.work.indoor.change.handle.ChangeLocationProcessor;
import com.ai.bss.work.indoor.change.init.HandleUtil;
import com.ai.bss.work.indoor.service.api.change.EntityChangePositionService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 实体位置变更处理服务
 *
 */
@Service
public class EntityChangePositionServiceImpl implements EntityChangePositionService {

    private static final Logger log = LoggerFactory.getLogger(EntityChangePositionServiceImpl.class);

    @Autowired
    private ChangeLocationProcessor changeLocationProcessor;

    /**
     * 处理实体位置变更
     *
     * @param entityPositionRequest 实体位置请求
     * @return 处理结果
     */
    @Override
    @Transactional
    public CommonResponse<Map<String, Object>> handlePositionChange(CommonRequest<EntityPosition> entityPositionRequest) throws Throwable {

        // 总方法开始时间记录
        long beginTimestamp = HandleUtil.getSysDateTime("总方法开始");
        // 空参数检测
        boolean isEmptyParam = isEmptyInputParam(entityPositionRequest);
        // Any missing required field ends the call with a ComponentBusinessException carrying the
        // InputParamShouldNotBeNull code and message, rather than returning a failed response.
        if (isEmptyParam) {
            throw new ComponentBusinessException(CommonResponse.fail(PositionResponseCode.InputParamShouldNotBeNull.getCode(), PositionResponseCode.InputParamShouldNotBeNull.getMessage()));
        }

        // 获取入输入参数
        EntityPosition entityPosition = entityPositionRequest.getData();
        // The processor fills this map in place and it becomes the response data, so a map the
        // processor leaves untouched gives an ok response with empty data.
        Map<String, Object> map = new HashMap<>();
        changeLocationProcessor.process(entityPosition, map);

        // 总方法结束时间记录
        long endTimestamp = HandleUtil.getSysDateTime("总方法结束");
        // The elapsed value is the difference of the two HandleUtil timestamps taken around
        // validation and processing, and it is logged at error level.
        log.error("总时间 : " + (endTimestamp - beginTimestamp));

        return CommonResponse.ok(map);
    }

    /**
     * 输入参数检测
     *
     * @param entityPositionRequest 实体位置请求
     * @return 参数是否为空
     */
    private boolean isEmptyInputParam(CommonRequest<EntityPosition> entityPositionRequest) {
        // 校验请求是否为空
        if (entityPositionRequest == null || entityPositionRequest.getData() == null) {
            // A null request or null data counts as empty, so the caller rejects it before getData
            // is dereferenced.
            return true;
        }

        // 校验请求参数中的主要字段是否为空
        EntityPosition entityPosition = entityPositionRequest.getData();

        // 检测MapAreaSetId是否为空
        if (entityPosition.getMapAreaSetId() == null) {
            return true;
        }

        // 检测实体类型和实体ID
        if (StringUtils.isAnyEmpty(entityPosition.getEntityType(), entityPosition.getEntityId())) {
            return true;
        }

        // 检测经纬度
        if (StringUtils.isAnyEmpty(entityPosition.getLongitude(), entityPosition.getLatitude())) {
            return true;
        }

        // Defaults are set only after every required field has passed, so a rejected request is
        // left as it came in. For example, a report without positionType or height leaves here
        // with "GEO" and height "0".
        if (StringUtils.isEmpty(entityPosition.getPositionType())) {
            entityPosition.setPositionType("GEO");
        }

        // 设置高度
        if (StringUtils.isEmpty(entityPosition.getHeight())) {
            entityPosition.setHeight("0");
        }

        // 设置变更时间
        if (entityPosition.getChangeTime() == null) {
            entityPosition.setChangeTime(new Date());
        }

        // 设置进入的是哪个电子围栏集
        if (entityPosition.getInOutMapAreaSetId() == null) {
            // When no separate set is given, the set being entered defaults to the report's own
            // mapAreaSetId.
            entityPosition.setInOutMapAreaSetId(entityPosition.getMapAreaSetId());
        }

        return false;
    }
}
