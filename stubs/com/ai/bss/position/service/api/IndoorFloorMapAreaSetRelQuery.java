package com.ai.bss.position.service.api;

/**
 * 替身：平台位置模块的楼层与地图区域集关系查询（本服务只注入，不调用其方法）。
 */
public interface IndoorFloorMapAreaSetRelQuery {
}
