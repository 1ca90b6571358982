/*
 * Marks a resource tool as faulty or back to normal, and keeps its device status, violation
 * records and alarm processors in step. recordResourceToolFault first checks the request and loads
 * the tool's position data. It then sets deviceStatus to "0", builds a violation info bean from
 * the position map and saves a violation record. Last, it pushes the violation through an optional
 * handler bean and runs the processors configured for relation type "INI". removeResourceToolFault
 * sets deviceStatus to "1", moves the tool's violation records to history, pushes a violation-end
 * notice and runs "END" processors once per history row. Processors are found by alarm type and
 * relation type, and the class of each is named in its JSON processInfo.
 */
package com.ai.bss.work.indoor.service.device;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.util.ComponentReflectionUtils;
import com.ai.bss.position.service.api.IndoorFloorMapAreaSetRelQuery;
import com.ai.bss.work.indoor.model.AlarmTypeProcessor;
import com.ai.bss.work.indoor.model.IndoorResponseCode;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.model.violation.ViolationRecordHis;
import com.ai.bss.work.indoor.repository.AlarmTypeProcessorRepository;
import com.ai.bss.work.indoor.service.api.alarm.EntityAlarmPushQuery;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;
import com.ai.bss.work.indoor.service.api.device.IndoorResourceToolFaultCommand;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationEndToManageHandle;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationToManageHandle;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordCommand;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordHisCommand;
import com.ai.bss.work.service.api.EventHandleCommand;
import com.ai.bss.work.tool.model.ResourceTool;
import com.ai.bss.work.tool.service.api.IndoorResourceToolCommand;
import com.ai.bss.work.tool.service.api.IndoorResourceToolQuery;
import com.ai.bss.worker.model.EmployeeTerminalRela;
import com.ai.bss.worker.service.api.EmployeeTerminalRelaQuery;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.transaction.Transactional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IndoorResourceToolFaultCommandImpl implements IndoorResourceToolFaultCommand {

    private static final Logger log = LoggerFactory.getLogger(IndoorResourceToolFaultCommandImpl.class);

    @Autowired
    IndoorResourceToolCommand indoorResourceToolCommand;

    @Autowired
    IndoorResourceToolQuery indoorResourceToolQuery;

    @Autowired
    ViolationRecordCommand violationRecordCommand;

    @Autowired
    ViolationRecordHisCommand violationRecordHisCommand;

    @Autowired
    AlarmTypeProcessorRepository alarmTypeProcessorRepository;

    @Autowired
    IndoorFloorMapAreaSetRelQuery indoorFloorMapAreaSetRelQuery;

    @Autowired
    EmployeeTerminalRelaQuery employeeTerminalRelaQuery;

    @Autowired
    EntityAlarmPushQuery entityAlarmPushQuery;

    @Autowired
    EventHandleCommand eventHandleCommand;

    @Override
    @Transactional
    public CommonResponse<Void> recordResourceToolFault(CommonRequest<Map<String, Object>> conditionMapRequest) throws Exception {
        // The data map must hold both resourceToolId and alarmTypeId. A missing map or key fails
        // here, before anything is read or written.
        if (conditionMapRequest.getData() == null || conditionMapRequest.getData().get("resourceToolId") == null || conditionMapRequest.getData().get("alarmTypeId") == null) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    IndoorResponseCode.ResourceToolAlarmTypeMustAvailable.getCode(), IndoorResponseCode.ResourceToolAlarmTypeMustAvailable.getMessage()));
        }

        //1.根据设备id获取信息
        Long toolId = TypeUtils.castToLong(conditionMapRequest.getData().get("resourceToolId"));

        CommonRequest<Long> idReq = new CommonRequest(toolId);
        // Loads the tool's code, name, organisation and indoor position in one map. It is checked
        // before the status update, so an unknown tool changes nothing.
        CommonResponse<Map<String, Object>> response = indoorResourceToolQuery.queryResourceToolPositionByResourceToolId(idReq);
        Map<String, Object> resourceToolMap = response.getData();
        if (MapUtils.isEmpty(resourceToolMap)) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    IndoorResponseCode.ResourceToolNotFound.getCode(), IndoorResponseCode.ResourceToolNotFound.getMessage()));
        }

        //2.更新状态为故障
        Map<String, Object> bodyMap = conditionMapRequest.getData();
        // The caller's own map is reused as the update request. resourceToolId picks the tool, and
        // the field/value pair names the one attribute to set, with "0" meaning fault. After this
        // call the caller's map also holds these two keys.
        bodyMap.put("field", "deviceStatus");
        bodyMap.put("value", "0");
        // The returned tool is not used on this path.
        indoorResourceToolCommand.modifyResourceToolForOneAttribute(conditionMapRequest).getData();

        //3.获取告警参数
        Integer alarmValue = TypeUtils.castToInt(conditionMapRequest.getData().get("alarmValue"));
        // Both keys are known to be non-null from the first check, so toString cannot meet a null
        // here.
        String alarmTypeCode = conditionMapRequest.getData().get("alarmTypeId").toString();
        String resourceToolId = conditionMapRequest.getData().get("resourceToolId").toString();

        //4.记录违规
        ViolationAlarmInfoBean infoBean = getViolationAlarmInfoBean(resourceToolMap, alarmTypeCode, resourceToolId, alarmValue);
        // The bean goes to the record command as is. The saved record supplies the id and creation
        // date copied onto the bean below.
        ViolationRecord record = violationRecordCommand.createViolationRecordByViolationInfo(new CommonRequest<>(infoBean)).getData();

        //5.外部对接违规信息推送
        infoBean.setViolationRecordId(record.getRecordId());
        infoBean.setCreateDate(record.getCreateDate());
        // The external push runs before the alarm processors. An exception from either one
        // propagates out of this method.
        triggerPushViolationEvent(infoBean);

        //6.告警推送
        triggerAlarmEvent(infoBean, "INI");
        return CommonResponse.ok(null);
    }

    @Override
    public CommonResponse<Void> updateResourceToolViolationByAlarmType(CommonRequest<String> alarmTypeIdRequest) throws Exception {
        // An empty or null alarm type is a no-op that still returns success.
        if (StringUtils.isEmpty(alarmTypeIdRequest.getData())) return CommonResponse.ok(null);

        // The bean carries only the alarm type code, and triggerAlarmEvent adds entity type "TOL".
        // Every other field reaches the RUN processors as null.
        ViolationAlarmInfoBean infoBean = new ViolationAlarmInfoBean();
        infoBean.setAlarmTypeCode(alarmTypeIdRequest.getData());
        triggerAlarmEvent(infoBean, "RUN");
        return CommonResponse.ok(null);
    }

    @Override
    @Transactional
    public CommonResponse<Void> removeResourceToolFault(CommonRequest<String> resourceToolIdRequest) throws Exception {
        // Unlike the record path, a missing id throws instead of returning success.
        if (StringUtils.isEmpty(resourceToolIdRequest.getData())) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    IndoorResponseCode.ResourceToolIdMustAvailable.getCode(), IndoorResponseCode.ResourceToolIdMustAvailable.getMessage()));
        }

        String resourceToolId = resourceToolIdRequest.getData();
        //1.更新状态为正常
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("resourceToolId", resourceToolIdRequest.getData());
        conditionMap.put("field", "deviceStatus");
        conditionMap.put("value", "1");
        CommonResponse<ResourceTool> response = indoorResourceToolCommand.modifyResourceToolForOneAttribute(new CommonRequest(conditionMap));
        // A null result is treated as "tool not found", and nothing further runs.
        if (response.getData() == null) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    IndoorResponseCode.ResourceToolNotFound.getCode(), IndoorResponseCode.ResourceToolNotFound.getMessage()));
        }

        //2.删除违规记录
        ViolationAlarmInfoBean infoBean = new ViolationAlarmInfoBean();
        // Entity type "TOL" and the tool id select the records to move. The returned history rows
        // are used later to find which alarm types were active.
        infoBean.setEntityType("TOL");
        infoBean.setEntityId(resourceToolId);
        List<ViolationRecordHis> hisList = violationRecordHisCommand.createAndDeleteViolationRecordHisByEntity(new CommonRequest<>(infoBean)).getData();

        //3.外部对接违规结束推送
        PushEntityViolationEndToManageHandle pushHandle = null;
        // The handler bean is optional. getBean throws when no bean is registered, so the
        // exception is logged and pushHandle stays null, which skips the push.
        try {
            pushHandle = SpringUtil.getBean(PushEntityViolationEndToManageHandle.class);
        } catch (Exception e) {
            log.info("PushEntityViolationEndToManageHandle implementor is null");
        }

        if (Objects.nonNull(pushHandle)) {
            // The end notice carries only the entity type and id, not alarm or position details.
            CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.<ViolationAlarmInfoBean>builder().data(infoBean).build();
            pushHandle.pushEntityViolationEnd(infoBeanRequest);
        }

        //4.推送结束事件
        if (CollectionUtils.isNotEmpty(hisList)) {

            // One END trigger per history row, each with a fresh bean so processors do not share
            // mutated state. Two rows with the same alarm type run that type's processors twice.
            // An empty list sends no END events.
            for (ViolationRecordHis his : hisList) {
                infoBean = new ViolationAlarmInfoBean();
                infoBean.setAlarmTypeCode(his.getAlarmTypeId());
                infoBean.setEntityType("TOL");
                infoBean.setEntityId(resourceToolId);
                triggerAlarmEvent(infoBean, "END");
            }
        }
        return CommonResponse.ok(null);
    }

    /**
     * Maps the position query result onto a violation bean. TypeUtils castTo* returns null for an
     * absent key, so missing position fields stay null rather than failing.
     */
    private ViolationAlarmInfoBean getViolationAlarmInfoBean(Map<String, Object> resourceToolMap, String alarmTypeCode, String resourceToolId, Integer alarmValue) {
        ViolationAlarmInfoBean infoBean = new ViolationAlarmInfoBean();
        infoBean.setAlarmTypeCode(alarmTypeCode);
        infoBean.setQuantity(alarmValue);
        infoBean.setEntityType("TOL");
        infoBean.setEntityId(resourceToolId);
        infoBean.setEntityCode(TypeUtils.castToString(resourceToolMap.get("resourceToolCode")));
        infoBean.setEntityName(TypeUtils.castToString(resourceToolMap.get("resourceToolName")));
        infoBean.setEntityBusinessType(TypeUtils.castToString(resourceToolMap.get("resourceToolType")));
        infoBean.setEntityBusinessTypeName(TypeUtils.castToString(resourceToolMap.get("resourceToolTypeName")));
        infoBean.setOrgId(TypeUtils.castToLong(resourceToolMap.get("workOrgId")));
        infoBean.setOrgCode(TypeUtils.castToString(resourceToolMap.get("workOrgCode")));
        infoBean.setOrgName(TypeUtils.castToString(resourceToolMap.get("workOrgName")));
        infoBean.setLongitude(TypeUtils.castToDouble(resourceToolMap.get("longitude")));
        infoBean.setLatitude(TypeUtils.castToDouble(resourceToolMap.get("latitude")));
        infoBean.setHeight(TypeUtils.castToDouble(resourceToolMap.get("height")));
        infoBean.setMapAreaSetId(TypeUtils.castToLong(resourceToolMap.get("mapAreaSetId")));
        infoBean.setAdminAreaId(TypeUtils.castToLong(resourceToolMap.get("adminAreaId")));
        infoBean.setAdminAreaCode(TypeUtils.castToString(resourceToolMap.get("adminAreaCode")));
        infoBean.setAdminAreaMapUrl(TypeUtils.castToString(resourceToolMap.get("adminAreaMapUrl")));
        infoBean.setBuildingId(TypeUtils.castToLong(resourceToolMap.get("buildingId")));
        infoBean.setBuildingCode(TypeUtils.castToString(resourceToolMap.get("buildingCode")));
        infoBean.setBuildingMapUrl(TypeUtils.castToString(resourceToolMap.get("buildingMapUrl")));
        infoBean.setFloorId(TypeUtils.castToLong(resourceToolMap.get("floorId")));
        infoBean.setFloorCode(TypeUtils.castToString(resourceToolMap.get("floorCode")));
        infoBean.setFloorMapUrl(TypeUtils.castToString(resourceToolMap.get("floorMapUrl")));
        infoBean.setRoomId(TypeUtils.castToLong(resourceToolMap.get("roomId")));
        infoBean.setRoomCode(TypeUtils.castToString(resourceToolMap.get("roomCode")));

        // A tool counts as outdoor only when both buildingId and floorId are null. Either one
        // present makes it "IN".
        if (resourceToolMap.get("buildingId") == null && resourceToolMap.get("floorId") == null) {
            infoBean.setPositionType("OUT");
        } else {
            infoBean.setPositionType("IN");
        }
        // alarmLocation joins building, floor and room names, skipping a name equal to an earlier
        // one. For example, building "A", floor "A" and room "101" give "A101". The floor is
        // compared only with the building, and the room with both.
        String adminAreaName = "", buildingName = "", floorName = "", roomName = "", alarmLocation = "";
        //行政区域
        if (resourceToolMap.get("adminAreaName") != null) {
            adminAreaName = resourceToolMap.get("adminAreaName").toString();
            infoBean.setAdminAreaName(adminAreaName);
        }

        //楼宇名称
        if (resourceToolMap.get("buildingName") != null) {
            buildingName = resourceToolMap.get("buildingName").toString();
            infoBean.setBuildingName(buildingName);
            alarmLocation = buildingName;
        }

        //楼层名称
        if (resourceToolMap.get("floorName") != null) {
            floorName = resourceToolMap.get("floorName").toString();
            infoBean.setFloorName(floorName);
            if (!floorName.equals(buildingName)) {
                alarmLocation = alarmLocation + floorName;
            }
        }

        //房间名称
        if (resourceToolMap.get("roomName") != null) {
            roomName = resourceToolMap.get("roomName").toString();
            infoBean.setRoomName(roomName);
            if (!roomName.equals(buildingName) && !roomName.equals(floorName))
                alarmLocation = alarmLocation + roomName;
        }
        // If no building, floor or room name was present, the admin area name is used instead.
        // That is the empty string when it is absent too.
        alarmLocation = alarmLocation.length() == 0 ? adminAreaName : alarmLocation;
        infoBean.setAlarmLocation(alarmLocation);
        //设备和员工的关系
        EmployeeTerminalRela rela = new EmployeeTerminalRela();
        rela.setTerminalId(resourceToolId);
        // Looks up employees tied to this tool's id as a terminal. Only the first relation's
        // employee is kept, and an empty result leaves the field null.
        List<EmployeeTerminalRela> relaList = employeeTerminalRelaQuery.queryIndividualDevRelaById(new CommonRequest<>(rela)).getData();
        if (CollectionUtils.isNotEmpty(relaList)) {
            infoBean.setRelWorkEmployeeId(relaList.get(0).getWorkEmployeeId());
        }
        return infoBean;
    }

    /**
     * Same optional-handler lookup as the end push. Only the bean lookup is guarded, and an
     * exception from pushEntityViolationInfo propagates.
     */
    private void triggerPushViolationEvent(ViolationAlarmInfoBean infoBean) throws ReflectiveOperationException {
        PushEntityViolationToManageHandle pushHandle = null;
        try {
            pushHandle = SpringUtil.getBean(PushEntityViolationToManageHandle.class);
        } catch (Exception e) {
            log.info("PushEntityViolationToManageHandle implementor is null");
        }

        if (Objects.nonNull(pushHandle)) {
            CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.<ViolationAlarmInfoBean>builder().data(infoBean).build();
            pushHandle.pushEntityViolationInfo(infoBeanRequest);
        }
    }

    private void triggerAlarmEvent(ViolationAlarmInfoBean infoBean, String relType) throws Exception {
        // Entity type is forced to "TOL" on every call, so every caller's bean is stamped the same
        // way.
        infoBean.setEntityType("TOL");
        List<AlarmTypeProcessor> alarmTypeProcessorList = alarmTypeProcessorRepository.findByAlarmTypeIdAndRelType(infoBean.getAlarmTypeCode(), relType);
        // No processors configured for this alarm type and relation type means no event is raised.
        if (CollectionUtils.isEmpty(alarmTypeProcessorList)) return;

        // Processors run in the order the repository returns them. A null from the lookup is
        // skipped, not treated as an error.
        for (AlarmTypeProcessor alarmTypeProcessor : alarmTypeProcessorList) {
            AlarmTaskProcessor processor = getAlarmStatusChangeProcessor(alarmTypeProcessor);
            if (processor != null) {
                processor.triggerAlarmTaskEven(infoBean);
            }
        }
    }

    private AlarmTaskProcessor getAlarmStatusChangeProcessor(AlarmTypeProcessor alarmTypeProcessor) throws ClassNotFoundException {
        // processInfo must be a JSON object whose processorClassName names the processor
        // implementation. ComponentReflectionUtils resolves that name, and the result is cast to
        // AlarmTaskProcessor.
        JSONObject processInfoObject = JSON.parseObject(alarmTypeProcessor.getProcessInfo());
        String processorClassName = processInfoObject.getString("processorClassName");
        log.info("processorClassName:{}", processorClassName);
        return (AlarmTaskProcessor) ComponentReflectionUtils.getMetaDataByEntityClass(processorClassName);
    }

}
