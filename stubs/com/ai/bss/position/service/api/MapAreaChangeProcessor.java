package com.ai.bss.position.service.api;

import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;

import java.text.ParseException;

/**
 * 替身：平台位置模块的地图区域进出处理器接口，按区域业务类型配置的类名调用。
 */
public interface MapAreaChangeProcessor {
    void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea, EntityMapareaInOutRel entityMapareaInOutRel) throws ParseException;

    boolean isExecuteMapAreaRuleByEntity(EntityPosition entityPosition, MapArea mapArea) throws ParseException;
}
