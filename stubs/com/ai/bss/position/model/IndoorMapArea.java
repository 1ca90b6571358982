package com.ai.bss.position.model;

/**
 * 替身：平台位置模块新增、修改室内地图区域的请求与应答（地图区域加所属设备）。
 */
public class IndoorMapArea extends MapArea {
    private String resourceToolId;

    public String getResourceToolId() {
        return resourceToolId;
    }

    public void setResourceToolId(String resourceToolId) {
        this.resourceToolId = resourceToolId;
    }
}
