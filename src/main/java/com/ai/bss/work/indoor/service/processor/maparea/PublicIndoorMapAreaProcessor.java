/*
 * Decides whether a map area's (fence's) rule applies to a positioned entity, and provides helpers
 * that alarm handling can build on. The rule check first loads the fence's effective time windows
 * and its list of belonging entity ids, then tests the current time and the entity id against
 * them. The tag helpers rewrite the "tagList" inside the position's charValueSet JSON, mutate the
 * passed EntityPosition and persist it. The alarm helpers run as a chain: build a
 * ViolationAlarmInfoBean from the position, the fence record and person or tool details; save it
 * as a violation record; then hand it to each alarm task processor configured for its alarm type
 * and relation type.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.components.common.util.ComponentReflectionUtils;
import com.ai.bss.components.common.util.DateTimeUtils;
import com.ai.bss.components.common.util.JsonUtils;
import com.ai.bss.person.service.api.IndividualQuery;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.model.MapAreaEffectivePeriod;
import com.ai.bss.position.service.api.EntityPositionCommand;
import com.ai.bss.position.service.api.IndoorMapAreaQuery;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.model.AlarmTypeProcessor;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.model.violation.ViolationRecord;
import com.ai.bss.work.indoor.repository.AlarmTypeProcessorRepository;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;
import com.ai.bss.work.indoor.service.api.device.ResourceToolEmployeePositionQuery;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordCommand;
import com.ai.bss.work.indoor.service.api.violation.ViolationRecordHisCommand;
import com.ai.bss.work.service.api.EventHandleCommand;
import com.ai.bss.work.tool.service.api.IndoorResourceToolQuery;
import com.ai.bss.work.tool.service.api.SpecialResourceToolQuery;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {
    private static final Logger log = LoggerFactory.getLogger(PublicIndoorMapAreaProcessor.class);
    /**
     * Persists an entity position after each tag change made by the tag helpers below.
     */
    @Autowired
    EntityPositionCommand entityPositionCommand;

    /**
     * Turns a filled ViolationAlarmInfoBean into a stored ViolationRecord in saveViolationRecord.
     */
    @Autowired
    ViolationRecordCommand violationRecordCommand;

    /**
     * Supplies the AlarmTypeProcessor configuration rows read by triggerAlarmEvent.
     */
    @Autowired
    AlarmTypeProcessorRepository alarmTypeProcessorRepository;

    /**
     * Fetches person details when the alarmed entity type is "WOR".
     */
    @Autowired
    IndividualQuery individualQuery;

    @Autowired
    IndoorResourceToolQuery indoorResourceToolQuery;

    /**
     * Fetches resource-tool details when the alarmed entity type is "CAR".
     */
    @Autowired
    SpecialResourceToolQuery specialResourceToolQuery;

    /**
     * Serves every fence lookup here: effective periods, belonging entities, fence details and the
     * entities currently inside an area.
     */
    @Autowired
    IndoorMapAreaQuery indoorMapAreaQuery;

    @Autowired
    ViolationRecordHisCommand violationRecordHisCommand;

    @Autowired
    EventHandleCommand eventHandleCommand;

    @Autowired
    ResourceToolEmployeePositionQuery resourceToolEmployeePositionQuery;

    @Override
    public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) throws ParseException {

    }

    /**
     * Makes two remote queries per call, for the fence's effective periods and for belonging ids
     * filtered by this entity's type, then leaves the decision to isExecuteMapAreaRule.
     */
    @Override
    public boolean isExecuteMapAreaRuleByEntity(EntityPosition entityPosition, MapArea mapArea) throws ParseException {

        //根据mapAreaId查询工作时间
        List<MapAreaEffectivePeriod> timeDurationList = indoorMapAreaQuery.queryEffectivePeriodByMapAreaId(new CommonRequest(mapArea.getMapAreaId())).getData();
        //根据mapAreaId和entityType查询附属基站的特定类型实体id
        Map<String, Object> belongParam = new HashMap<>();
        belongParam.put("mapAreaId", mapArea.getMapAreaId());
        belongParam.put("entityType", entityPosition.getEntityType());
        // Either list may come back null or empty; isExecuteMapAreaRule reads both cases as "no
        // restriction".
        List<String> belongEntityIdList = indoorMapAreaQuery.queryBelongEntityByConditions(new CommonRequest(belongParam)).getData();

        return isExecuteMapAreaRule(entityPosition.getEntityId(), belongEntityIdList, timeDurationList);
    }

    /**
     * Returns true only if both checks pass, and an empty or null list skips its check. For
     * example, with windows 08:00-12:00 and 13:00-17:00, a call at 12:30 matches neither window
     * and returns false; at 14:00 the second window matches and the belonging-id check follows.
     */
    public boolean isExecuteMapAreaRule(String entityId, List<String> belongEntityIdList, List<MapAreaEffectivePeriod> timeDurationList) throws ParseException {
        //围栏工作时间判断
        if (CollectionUtils.isNotEmpty(timeDurationList)) {
            //检查当前时间是否在工作时间内
            boolean isEffective = false;
            for (MapAreaEffectivePeriod period : timeDurationList) {
                // Only the hour and minute are compared, so every window repeats daily. One
                // matching window is enough, and the loop stops at the first match.
                if (DateTimeUtils.isCurrentDateInZone(period.getBeginTime(), period.getEndTime(), "HH:mm")) {
                    isEffective = true;
                    break;
                }
            }
            if (!isEffective) {
                return false;
            }
        }
        //围栏所属基站实体判断
        if (CollectionUtils.isNotEmpty(belongEntityIdList)) {
            //检查是否配置的实体id
            boolean isBelongEntity = false;
            for (String id : belongEntityIdList) {
                // entityId must not be null when the list is non-empty, because equals is called
                // on it.
                if (entityId.equals(id)) {
                    isBelongEntity = true;
                    break;
                }
            }
            if (!isBelongEntity) {
                return false;
            }else
                return true;
        }
        // Reached when no belonging ids are configured, after the time check has passed or been
        // skipped.
        return true;
    }


    /**
     * 在实体当前位置charValueSet中的tagList中加上新标签，并保存
     *
     * @param entityPosition
     * @param tagType
     */
    protected void addEntityPositionTagTypeAndSave(EntityPosition entityPosition, MapArea mapArea, String tagType) {
        //更改实体位置的tagList
        String entityCharValueSet = entityPosition.getCharValueSet();
        // A null charValueSet starts from an empty JSON object, so the tag list is created on
        // first use.
        JSONObject tagJsonObject = entityCharValueSet != null ? JSON.parseObject(entityCharValueSet) : new JSONObject();
        JsonUtils.addOneTagToJsonObject(tagJsonObject, "tagList", tagType, false);
        entityPosition.setCharValueSet(tagJsonObject.toJSONString());
        //保存当前位置进入数据库
        entityPositionCommand.modifyEntityPosition(new CommonRequest(entityPosition));
    }

    /**
     * 在实体当前位置charValueSet中的tagList中以新标签替换旧标签并保存，新标签已存在时不做处理
     *
     * @param entityPosition
     * @param oldTagType
     * @param newTagType
     */
    protected void updateEntityPositionTagTypeAndSave(EntityPosition entityPosition, MapArea mapArea, String oldTagType, String newTagType) {
        //更改实体位置的tagList
        String entityCharValueSet = entityPosition.getCharValueSet();
        JSONObject tagJsonObject = entityCharValueSet != null ? JSON.parseObject(entityCharValueSet) : new JSONObject();
        // If the new tag is already present the method returns without saving, so the old tag also
        // stays. For example, with tagList [A, B], replacing A by B leaves [A, B] unchanged.
        if (JsonUtils.isTagAvabileInJsonObject(tagJsonObject, "tagList", newTagType)) {
            return;
        }
        // The new tag is added before the old one is removed, and both edits are saved together in
        // one modify call.
        JsonUtils.addOneTagToJsonObject(tagJsonObject, "tagList", newTagType, false);
        JsonUtils.deleteTagListFromJsonObject(tagJsonObject, "tagList", Arrays.asList(oldTagType), false);
        entityPosition.setCharValueSet(tagJsonObject.toJSONString());
        //保存当前位置进入数据库
        entityPositionCommand.modifyEntityPosition(new CommonRequest(entityPosition));
    }


    /**
     * 在实体当前位置charValueSet中的tagList中删除指定类型并保存
     *
     * @param entityPosition
     * @param tagType
     */
    protected void deleteEntityPositionTagTypeAndSave(EntityPosition entityPosition, MapArea mapArea, String... tagType) {
        //更改实体位置的tagList
        String entityCharValueSet = entityPosition.getCharValueSet();
        JSONObject tagJsonObject = entityCharValueSet != null ? JSON.parseObject(entityCharValueSet) : new JSONObject();
        // Every tag passed is removed in one call. With no tags passed, the position is still
        // rewritten and saved.
        JsonUtils.deleteTagListFromJsonObject(tagJsonObject, "tagList", Arrays.asList(tagType), false);
        entityPosition.setCharValueSet(tagJsonObject.toJSONString());
        //保存当前位置进入数据库
        entityPositionCommand.modifyEntityPosition(new CommonRequest(entityPosition));
    }


    /**
     * 根据实体位置和围栏信息，获取告警信息bean
     *
     * @param entityPosition
     * @return
     */
    protected ViolationAlarmInfoBean getViolationAlarmInfoBeanByPosition(EntityPosition entityPosition, Long mapAreaId, String alarmTypeCode) {
        //围栏信息获取
        Map<String, Object> mapAreaMap = indoorMapAreaQuery.queryMapAreaById(new CommonRequest(mapAreaId.toString())).getData();
        // Returns null when the fence cannot be found, so callers must check for null before
        // saving or triggering alarms.
        if (MapUtils.isEmpty(mapAreaMap)) {
            log.error("围栏信息不存在");
            return null;
        }
        //告警类型信息获取
        ViolationAlarmInfoBean infoBean = new ViolationAlarmInfoBean();
        // The bean keeps the alarm type code passed in. triggerAlarmEvent later uses that same
        // code to find processors.
        infoBean.setAlarmTypeCode(alarmTypeCode);
        //告警实体信息获取
        infoBean.setEntityType(entityPosition.getEntityType());
        infoBean.setEntityId(entityPosition.getEntityId());
        infoBean.setPositionType(entityPosition.getPositionType());
        infoBean.setMapAreaSetId(entityPosition.getMapAreaSetId());

        //告警实体详细信息获取
        if ("WOR".equals(entityPosition.getEntityType())) {
            //实体为员工
            Map<String, Object> userMap = individualQuery.queryOneIndividualById(new CommonRequest(entityPosition.getEntityId())).getData();
            if (MapUtils.isEmpty(userMap)) {
                // With an empty map, every detail field is set to null, but the bean is still
                // built and returned.
                userMap = new HashMap<>(); //查不到时仍填写围栏、位置等信息
            }
            infoBean.setEntityName(TypeUtils.castToString(userMap.get("name")));
            infoBean.setEntityCode(TypeUtils.castToString(userMap.get("userCode")));
            infoBean.setEntityBusinessType(TypeUtils.castToString(userMap.get("mainJobPositionId")));
            infoBean.setOrgId(TypeUtils.castToLong(userMap.get("orgId")));
            infoBean.setOrgCode(TypeUtils.castToString(userMap.get("organizeCode")));
            infoBean.setOrgName(TypeUtils.castToString(userMap.get("organizeName")));
            infoBean.setWorkerWirelessCall(TypeUtils.castToString(userMap.get("mainWirelessCall")));
        } else if ("CAR".equals(entityPosition.getEntityType())) {
            //实体为工程车辆或工器具
            Long toolId = TypeUtils.castToLong(entityPosition.getEntityId());
            Map<String, Object> resourceToolMap = specialResourceToolQuery.queryOneAreaResourceTool(new CommonRequest(toolId)).getData();
            if (MapUtils.isEmpty(resourceToolMap)) {
                resourceToolMap = new HashMap<>(); //查不到时仍填写围栏、位置等信息
            }
            infoBean.setEntityName(TypeUtils.castToString(resourceToolMap.get("resourceToolName")));
            infoBean.setEntityCode(TypeUtils.castToString(resourceToolMap.get("resourceToolCode")));
            infoBean.setEntityBusinessType(TypeUtils.castToString(resourceToolMap.get("resourceToolType")));
            infoBean.setEntityBusinessTypeName(TypeUtils.castToString(resourceToolMap.get("resourceToolTypeName")));
            infoBean.setOrgId(TypeUtils.castToLong(resourceToolMap.get("workOrgId")));
            infoBean.setOrgCode(TypeUtils.castToString(resourceToolMap.get("workOrgCode")));
            infoBean.setOrgName(TypeUtils.castToString(resourceToolMap.get("workOrgName")));
            infoBean.setLicensePlateNumber(TypeUtils.castToString(resourceToolMap.get("licensePlate")));
            // Uses the area id stored on the tool record, not the alarm's mapAreaId. The ids of
            // all "WOR" entities currently inside that area are collected; if none are found the
            // list is set empty, never null.
            List<EntityMapareaInOutRel> relList = indoorMapAreaQuery.queryEntityListInMapAreaById(new CommonRequest(TypeUtils.castToLong(resourceToolMap.get("mapAreaId")))).getData();
            List<String> relWorkEmployeeIdList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(relList)) {
                for (EntityMapareaInOutRel rel : relList) {
                    if ("WOR".equals(rel.getEntityType())) {
                        relWorkEmployeeIdList.add(rel.getEntityId());
                    }
                }
            }
            infoBean.setRelWorkEmployeeIdList(relWorkEmployeeIdList);
        }

        //围栏信息获取
        String mapAreaName = mapAreaMap.get("mapAreaName") == null ? "围栏" : mapAreaMap.get("mapAreaName").toString();
        infoBean.setMapAreaId(mapAreaId);
        infoBean.setMapAreaName(mapAreaName);
        infoBean.setMapAreaBusinessType(TypeUtils.castToString(mapAreaMap.get("businessType")));
        infoBean.setMapAreaBusinessTypeName(TypeUtils.castToString(mapAreaMap.get("businessTypeName")));
        infoBean.setMapAreaColor(TypeUtils.castToString(mapAreaMap.get("mapAreaColor")));

        //位置信息获取
        infoBean.setLongitude(TypeUtils.castToDouble(entityPosition.getLongitude()));
        infoBean.setLatitude(TypeUtils.castToDouble(entityPosition.getLatitude()));
        infoBean.setHeight(TypeUtils.castToDouble(entityPosition.getHeight()));
        infoBean.setSpeed(TypeUtils.castToDouble(entityPosition.getSpeed()));
        infoBean.setAngle(TypeUtils.castToDouble(entityPosition.getAngle()));
        //location属性依赖厂区、楼宇、楼层信息，mapAreaName放在最后
        //厂区信息获取
        infoBean.setAdminAreaId(TypeUtils.castToLong(mapAreaMap.get("adminAreaId")));
        infoBean.setAdminAreaCode(TypeUtils.castToString(mapAreaMap.get("adminAreaCode")));
        infoBean.setAdminAreaMapUrl(TypeUtils.castToString(mapAreaMap.get("factoryMapUrl")));
        //楼宇信息获取
        infoBean.setBuildingId(TypeUtils.castToLong(mapAreaMap.get("buildingId")));
        infoBean.setBuildingCode(TypeUtils.castToString(mapAreaMap.get("buildingCode")));
        infoBean.setBuildingMapUrl(TypeUtils.castToString(mapAreaMap.get("buildingMapUrl")));
        //楼层信息获取
        infoBean.setFloorId(TypeUtils.castToLong(mapAreaMap.get("floorId")));
        infoBean.setFloorCode(TypeUtils.castToString(mapAreaMap.get("floorCode")));
        infoBean.setFloorMapUrl(TypeUtils.castToString(mapAreaMap.get("mapUrl")));
        //位置信息获取
        String adminAreaName = "", buildingName = "", floorName = "", alarmLocation = "";
        if (mapAreaMap.get("adminAreaName") != null) {
            adminAreaName = mapAreaMap.get("adminAreaName").toString();
            infoBean.setAdminAreaName(adminAreaName);
        }
        if (mapAreaMap.get("buildingName") != null) {
            buildingName = mapAreaMap.get("buildingName").toString();
            infoBean.setBuildingName(buildingName);
            if (mapAreaName.indexOf(buildingName) == -1) {
                alarmLocation = buildingName;
            }
        }
        if (mapAreaMap.get("floorName") != null) {
            floorName = mapAreaMap.get("floorName").toString();
            infoBean.setFloorName(floorName);
            // When no building name exists, buildingName is still the empty string here, so any
            // floor name is appended.
            if (!floorName.equals(buildingName)) {
                alarmLocation = alarmLocation + floorName;
            }
        }
        // With no building or floor part, alarmLocation is just the fence name.
        alarmLocation = alarmLocation.length() == 0 ? mapAreaName : alarmLocation + mapAreaName;
        infoBean.setAlarmLocation(alarmLocation);
        //其他信息获取
        infoBean.setCreateDate(entityPosition.getChangeTime());
        infoBean.setTerminalId(entityPosition.getTerminalId());

        return infoBean;
    }

    /**
     * 把告警信息bean中的告警信息，写入到violationRecord中
     *
     * @return
     */
    protected ViolationRecord saveViolationRecord(ViolationAlarmInfoBean infoBean) throws ReflectiveOperationException {
        // Wraps the bean in a CommonRequest. Record creation, including how bean fields map to the
        // record, is left to violationRecordCommand, and its data is returned unchanged.
        CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.<ViolationAlarmInfoBean>builder().data(infoBean).build();
        ViolationRecord record = violationRecordCommand.createViolationRecordByViolationInfo(infoBeanRequest).getData();
        return record;
    }


    /**
     * 以指定relType触发告警事件
     *
     * @param infoBean
     * @param relType
     */
    protected void triggerAlarmEvent(ViolationAlarmInfoBean infoBean, String relType) throws Exception {
        //获取每个告警类型对应的告警处理器列表
        List<AlarmTypeProcessor> alarmTypeProcessorList = alarmTypeProcessorRepository.findByAlarmTypeIdAndRelType(infoBean.getAlarmTypeCode(), relType);
        if (CollectionUtils.isEmpty(alarmTypeProcessorList)) {
            return;
        }
        for (AlarmTypeProcessor alarmTypeProcessor : alarmTypeProcessorList) {
            // Entries that resolve to null are skipped. An exception from resolving or running one
            // processor propagates and stops the ones after it.
            AlarmTaskProcessor processor = getAlarmStatusChangeProcessor(alarmTypeProcessor);
            if (processor != null) {
                processor.triggerAlarmTaskEven(infoBean);
            }
        }
    }


    /**
     * 获取告警状态改变处理器
     *
     * @param alarmTypeProcessor
     * @return
     */
    private AlarmTaskProcessor getAlarmStatusChangeProcessor(AlarmTypeProcessor alarmTypeProcessor) throws ClassNotFoundException {
        // The processInfo JSON must hold a "processorClassName" entry. The object that name
        // resolves to must implement AlarmTaskProcessor, or the cast throws ClassCastException.
        JSONObject processInfoObject = JSON.parseObject(alarmTypeProcessor.getProcessInfo());
        String  processorClassName = processInfoObject.getString("processorClassName");
        log.info("processorClassName:{}", processorClassName);
        return (AlarmTaskProcessor) ComponentReflectionUtils.getMetaDataByEntityClass(processorClassName);
    }

}
