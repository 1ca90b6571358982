package com.ai.bss.position.model;

import com.ai.abc.jpa.model.AbstractEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 替身：平台位置模块的地图区域（电子围栏）
 */
@Entity
@Table(name = "po_map_area")
public class MapArea extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long mapAreaId;
    private Long mapAreaSetId;
    private Long parentMapAreaId;
    private String mapAreaName;
    private String mapType;
    private String businessType;
    private Long limitDuration;
    private Long limitPersons;
    private String mapAreaContent;
    private String longitude;
    private String latitude;
    private String height;
    private String radius;
    private Long priority;
    private Date validDate;
    private Date expireDate;
    private String extendedAttribute;
    private String coreEntityType;
    private String coreEntityId;

    public Long getMapAreaId() {
        return mapAreaId;
    }

    public void setMapAreaId(Long mapAreaId) {
        this.mapAreaId = mapAreaId;
    }

    public Long getMapAreaSetId() {
        return mapAreaSetId;
    }

    public void setMapAreaSetId(Long mapAreaSetId) {
        this.mapAreaSetId = mapAreaSetId;
    }

    public Long getParentMapAreaId() {
        return parentMapAreaId;
    }

    public void setParentMapAreaId(Long parentMapAreaId) {
        this.parentMapAreaId = parentMapAreaId;
    }

    public String getMapAreaName() {
        return mapAreaName;
    }

    public void setMapAreaName(String mapAreaName) {
        this.mapAreaName = mapAreaName;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public Long getLimitDuration() {
        return limitDuration;
    }

    public void setLimitDuration(Long limitDuration) {
        this.limitDuration = limitDuration;
    }

    public Long getLimitPersons() {
        return limitPersons;
    }

    public void setLimitPersons(Long limitPersons) {
        this.limitPersons = limitPersons;
    }

    public String getMapAreaContent() {
        return mapAreaContent;
    }

    public void setMapAreaContent(String mapAreaContent) {
        this.mapAreaContent = mapAreaContent;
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

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public Long getPriority() {
        return priority;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }

    public Date getValidDate() {
        return validDate;
    }

    public void setValidDate(Date validDate) {
        this.validDate = validDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public String getExtendedAttribute() {
        return extendedAttribute;
    }

    public void setExtendedAttribute(String extendedAttribute) {
        this.extendedAttribute = extendedAttribute;
    }

    public String getCoreEntityType() {
        return coreEntityType;
    }

    public void setCoreEntityType(String coreEntityType) {
        this.coreEntityType = coreEntityType;
    }

    public String getCoreEntityId() {
        return coreEntityId;
    }

    public void setCoreEntityId(String coreEntityId) {
        this.coreEntityId = coreEntityId;
    }

}
