package com.ai.bss.position.service;

import com.ai.bss.position.service.api.IndoorFloorMapAreaSetRelQuery;

import org.springframework.stereotype.Service;

/**
 * 替身：平台位置模块的楼层与地图区域集关系查询。
 */
@Service
public class IndoorFloorMapAreaSetRelQueryImpl implements IndoorFloorMapAreaSetRelQuery {
}
