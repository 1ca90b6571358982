package com.ai.bss.work.tool.model;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 替身：平台设备模块的设备（工具、车辆）
 */
@Entity
@Table(name = "wm_resource_tool")
public class ResourceTool extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long resourceToolId;
    private String resourceToolCode;
    private String resourceToolName;
    private String resourceToolType;
    private String deviceStatus;
    private String extendedAttribute;
    private String longitude;
    private String latitude;
    private String height;
    private String pictureUrl;
    private Long workOrgId;
    private Long floorId;
    private Long buildingId;

    public Long getResourceToolId() {
        return resourceToolId;
    }

    public void setResourceToolId(Long resourceToolId) {
        this.resourceToolId = resourceToolId;
    }

    public String getResourceToolCode() {
        return resourceToolCode;
    }

    public void setResourceToolCode(String resourceToolCode) {
        this.resourceToolCode = resourceToolCode;
    }

    public String getResourceToolName() {
        return resourceToolName;
    }

    public void setResourceToolName(String resourceToolName) {
        this.resourceToolName = resourceToolName;
    }

    public String getResourceToolType() {
        return resourceToolType;
    }

    public void setResourceToolType(String resourceToolType) {
        this.resourceToolType = resourceToolType;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getExtendedAttribute() {
        return extendedAttribute;
    }

    public void setExtendedAttribute(String extendedAttribute) {
        this.extendedAttribute = extendedAttribute;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Long getWorkOrgId() {
        return workOrgId;
    }

    public void setWorkOrgId(Long workOrgId) {
        this.workOrgId = workOrgId;
    }

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

    public Long getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Long buildingId) {
        this.buildingId = buildingId;
    }

}
