/*
 * Plain mutable bean that carries one violation alarm's data: alarm type and level, the entity
 * involved and its organisation, position readings, and the map area, administrative area,
 * building, floor and room where the alarm happened. It is not Serializable and has no JPA
 * mapping, so it exists only in memory between the code that fills it and the code that reads it.
 * Every field starts null and changes only through its setter. No method validates a field or
 * derives one field from another.
 */
package com.ai.bss.work.indoor.model.violation;

import java.util.Date;
import java.util.List;

/**
 * 违规报警信息，在违规记录、报警处理器与工单事件之间传递
 */
public class ViolationAlarmInfoBean {
    /**
     * Identifies the alarm type by code, the same kind of value as
     * WorkTaskIndoorAlarm.alarmTypeCode, so it can be copied across without a lookup.
     */
    private String alarmTypeCode;
    /**
     * The level id and level name are separate fields. Setting one does not refresh the other, so
     * a caller changing the level must set both.
     */
    private String alarmLevelId;
    private String alarmLevelName;
    /**
     * alarmLocation and alarmMemo are free text, independent of the numeric position and place
     * fields below. Nothing here builds one from the other.
     */
    private String alarmLocation;
    private String alarmMemo;
    /**
     * String id of the related work task, null when none has been set.
     */
    private String alarmWorkTaskId;
    /**
     * A boxed Integer, so an unset count is null rather than zero, and unboxing it into an int
     * throws NullPointerException.
     */
    private Integer quantity;
    private String entityType;
    /**
     * There is both a single entityId and an entityIdList. Nothing keeps them consistent, so a
     * reader must know which one the producer filled.
     */
    private String entityId;
    private List<String> entityIdList;
    /**
     * The entity's code, name, business type and business type name are stored values. None of
     * them is looked up from entityId here.
     */
    private String entityCode;
    private String entityName;
    private String entityBusinessType;
    private String entityBusinessTypeName;
    /**
     * The organisation id is a Long while its code and name are Strings, and each of the three is
     * set independently.
     */
    private Long orgId;
    private String orgCode;
    private String orgName;
    private String workerWirelessCall;
    private String licensePlateNumber;
    /**
     * Follows the same single-plus-list shape as the entity id: relWorkEmployeeId and
     * relWorkEmployeeIdList are separate and unsynchronised.
     */
    private String relWorkEmployeeId;
    private List<String> relWorkEmployeeIdList;
    private String positionType;
    /**
     * The position readings are boxed Doubles, so a missing reading is null rather than 0.0, and
     * unboxing an unset one into a double throws NullPointerException. This class fixes no units
     * for them.
     */
    private Double longitude;
    private Double latitude;
    private Double height;
    private Double speed;
    private Double angle;
    private String terminalId;
    /**
     * The map area set id and map area id are Longs, while the name, business type, business type
     * name and colour are Strings. Each is set on its own, so the type name is not derived from
     * the type here.
     */
    private Long mapAreaSetId;
    private Long mapAreaId;
    private String mapAreaName;
    private String mapAreaBusinessType;
    private String mapAreaBusinessTypeName;
    private String mapAreaColor;
    /**
     * The administrative area, building and floor each come as an id, code, name and map URL. The
     * room has only an id, code and name.
     */
    private Long adminAreaId;
    private String adminAreaCode;
    private String adminAreaName;
    private String adminAreaMapUrl;
    private Long buildingId;
    private String buildingCode;
    private String buildingName;
    private String buildingMapUrl;
    /**
     * A Long here, while EmployeeCurrentMaparea and Fence hold floor ids as Strings, so passing
     * values between them needs a conversion.
     */
    private Long floorId;
    private String floorCode;
    private String floorName;
    private String floorMapUrl;
    private Long roomId;
    private String roomCode;
    private String roomName;
    /**
     * Numeric id of the violation record this alarm refers to, null when none has been set.
     */
    private Long violationRecordId;
    /**
     * java.util.Date is mutable and the getter returns the stored reference, so changing the
     * returned Date changes this bean.
     */
    private Date createDate;

    public String getAlarmTypeCode() {
        return alarmTypeCode;
    }

    public void setAlarmTypeCode(String alarmTypeCode) {
        this.alarmTypeCode = alarmTypeCode;
    }

    public String getAlarmLevelId() {
        return alarmLevelId;
    }

    public void setAlarmLevelId(String alarmLevelId) {
        this.alarmLevelId = alarmLevelId;
    }

    public String getAlarmLevelName() {
        return alarmLevelName;
    }

    public void setAlarmLevelName(String alarmLevelName) {
        this.alarmLevelName = alarmLevelName;
    }

    public String getAlarmLocation() {
        return alarmLocation;
    }

    public void setAlarmLocation(String alarmLocation) {
        this.alarmLocation = alarmLocation;
    }

    public String getAlarmMemo() {
        return alarmMemo;
    }

    public void setAlarmMemo(String alarmMemo) {
        this.alarmMemo = alarmMemo;
    }

    public String getAlarmWorkTaskId() {
        return alarmWorkTaskId;
    }

    public void setAlarmWorkTaskId(String alarmWorkTaskId) {
        this.alarmWorkTaskId = alarmWorkTaskId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public List<String> getEntityIdList() {
        return entityIdList;
    }

    public void setEntityIdList(List<String> entityIdList) {
        this.entityIdList = entityIdList;
    }

    public String getEntityCode() {
        return entityCode;
    }

    public void setEntityCode(String entityCode) {
        this.entityCode = entityCode;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityBusinessType() {
        return entityBusinessType;
    }

    public void setEntityBusinessType(String entityBusinessType) {
        this.entityBusinessType = entityBusinessType;
    }

    public String getEntityBusinessTypeName() {
        return entityBusinessTypeName;
    }

    public void setEntityBusinessTypeName(String entityBusinessTypeName) {
        this.entityBusinessTypeName = entityBusinessTypeName;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getWorkerWirelessCall() {
        return workerWirelessCall;
    }

    public void setWorkerWirelessCall(String workerWirelessCall) {
        this.workerWirelessCall = workerWirelessCall;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getRelWorkEmployeeId() {
        return relWorkEmployeeId;
    }

    public void setRelWorkEmployeeId(String relWorkEmployeeId) {
        this.relWorkEmployeeId = relWorkEmployeeId;
    }

    public List<String> getRelWorkEmployeeIdList() {
        return relWorkEmployeeIdList;
    }

    public void setRelWorkEmployeeIdList(List<String> relWorkEmployeeIdList) {
        this.relWorkEmployeeIdList = relWorkEmployeeIdList;
    }

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getAngle() {
        return angle;
    }

    public void setAngle(Double angle) {
        this.angle = angle;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public Long getMapAreaSetId() {
        return mapAreaSetId;
    }

    public void setMapAreaSetId(Long mapAreaSetId) {
        this.mapAreaSetId = mapAreaSetId;
    }

    public Long getMapAreaId() {
        return mapAreaId;
    }

    public void setMapAreaId(Long mapAreaId) {
        this.mapAreaId = mapAreaId;
    }

    public String getMapAreaName() {
        return mapAreaName;
    }

    public void setMapAreaName(String mapAreaName) {
        this.mapAreaName = mapAreaName;
    }

    public String getMapAreaBusinessType() {
        return mapAreaBusinessType;
    }

    public void setMapAreaBusinessType(String mapAreaBusinessType) {
        this.mapAreaBusinessType = mapAreaBusinessType;
    }

    public String getMapAreaBusinessTypeName() {
        return mapAreaBusinessTypeName;
    }

    public void setMapAreaBusinessTypeName(String mapAreaBusinessTypeName) {
        this.mapAreaBusinessTypeName = mapAreaBusinessTypeName;
    }

    public String getMapAreaColor() {
        return mapAreaColor;
    }

    public void setMapAreaColor(String mapAreaColor) {
        this.mapAreaColor = mapAreaColor;
    }

    public Long getAdminAreaId() {
        return adminAreaId;
    }

    public void setAdminAreaId(Long adminAreaId) {
        this.adminAreaId = adminAreaId;
    }

    public String getAdminAreaCode() {
        return adminAreaCode;
    }

    public void setAdminAreaCode(String adminAreaCode) {
        this.adminAreaCode = adminAreaCode;
    }

    public String getAdminAreaName() {
        return adminAreaName;
    }

    public void setAdminAreaName(String adminAreaName) {
        this.adminAreaName = adminAreaName;
    }

    public String getAdminAreaMapUrl() {
        return adminAreaMapUrl;
    }

    public void setAdminAreaMapUrl(String adminAreaMapUrl) {
        this.adminAreaMapUrl = adminAreaMapUrl;
    }

    public Long getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Long buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getBuildingMapUrl() {
        return buildingMapUrl;
    }

    public void setBuildingMapUrl(String buildingMapUrl) {
        this.buildingMapUrl = buildingMapUrl;
    }

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

    public String getFloorCode() {
        return floorCode;
    }

    public void setFloorCode(String floorCode) {
        this.floorCode = floorCode;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorMapUrl() {
        return floorMapUrl;
    }

    public void setFloorMapUrl(String floorMapUrl) {
        this.floorMapUrl = floorMapUrl;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Long getViolationRecordId() {
        return violationRecordId;
    }

    public void setViolationRecordId(Long violationRecordId) {
        this.violationRecordId = violationRecordId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

}
