package com.ai.bss.work.tool.model;

import java.io.Serializable;

/**
 * 替身：平台设备模块的设备与终端绑定
 */
public class ResourceToolTerminalRel implements Serializable {
    private String resourceToolId;
    private String terminalId;

    public String getResourceToolId() {
        return resourceToolId;
    }

    public void setResourceToolId(String resourceToolId) {
        this.resourceToolId = resourceToolId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

}
