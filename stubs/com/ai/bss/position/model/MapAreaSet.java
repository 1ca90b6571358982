package com.ai.bss.position.model;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 替身：平台位置模块的地图区域集（属于行政区域或设备）
 */
@Entity
@Table(name = "po_map_area_set")
public class MapAreaSet extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long mapAreaSetId;
    private String belongEntityType;
    private String belongEntityId;

    public Long getMapAreaSetId() {
        return mapAreaSetId;
    }

    public void setMapAreaSetId(Long mapAreaSetId) {
        this.mapAreaSetId = mapAreaSetId;
    }

    public String getBelongEntityType() {
        return belongEntityType;
    }

    public void setBelongEntityType(String belongEntityType) {
        this.belongEntityType = belongEntityType;
    }

    public String getBelongEntityId() {
        return belongEntityId;
    }

    public void setBelongEntityId(String belongEntityId) {
        this.belongEntityId = belongEntityId;
    }

}
