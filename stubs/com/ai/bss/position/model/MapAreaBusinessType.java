package com.ai.bss.position.model;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 替身：平台位置模块的地图区域业务类型，含进入、离开、停留时调用的处理器类
 */
@Entity
@Table(name = "po_map_area_business_type")
public class MapAreaBusinessType extends AbstractEntity {
    @Id
    private String mapAreaBusinessType;
    private String name;
    private String color;
    private String entityType;
    private String inProcessor;
    private String outProcessor;
    private String stayProcessor;

    public String getMapAreaBusinessType() {
        return mapAreaBusinessType;
    }

    public void setMapAreaBusinessType(String mapAreaBusinessType) {
        this.mapAreaBusinessType = mapAreaBusinessType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getInProcessor() {
        return inProcessor;
    }

    public void setInProcessor(String inProcessor) {
        this.inProcessor = inProcessor;
    }

    public String getOutProcessor() {
        return outProcessor;
    }

    public void setOutProcessor(String outProcessor) {
        this.outProcessor = outProcessor;
    }

    public String getStayProcessor() {
        return stayProcessor;
    }

    public void setStayProcessor(String stayProcessor) {
        this.stayProcessor = stayProcessor;
    }

}
