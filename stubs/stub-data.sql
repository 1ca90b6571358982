-- 替身：平台工单引擎的事件规格策略（事件规格 -> 本服务的事件处理器）
INSERT IGNORE INTO wm_work_task_spec_policy (EVENT_SPEC_ID, PROCESSOR_CLASS_NAME, WORK_SPEC_TYPE_ID, CREATE_DATE, DATA_STATUS) VALUES
('INDOOR_ENTITY_ALARM_EVENT', 'com.ai.bss.work.indoor.service.processor.event.IndoorEntityAlarmEventProcessor', 'INDOOR_ALARM_TASK', NOW(), '1'),
('INDOOR_PUSH_ALARM_EVENT', 'com.ai.bss.work.indoor.service.processor.event.IndoorPushAlarmEvent', 'INDOOR_PUSH_ALARM_TASK', NOW(), '1'),
('INDOOR_PUSH_VIOLATION_EVENT', 'com.ai.bss.work.indoor.service.processor.event.IndoorPushViolationEvent', 'INDOOR_PUSH_VIOLATION_TASK', NOW(), '1');

-- 替身：平台位置模块的地图区域业务类型（各类电子围栏进入、离开、停留时调用本服务的处理器）；PAR 为合法停车位，不触发处理
INSERT IGNORE INTO po_map_area_business_type (MAP_AREA_BUSINESS_TYPE, NAME, COLOR, ENTITY_TYPE, IN_PROCESSOR, OUT_PROCESSOR, STAY_PROCESSOR, CREATE_DATE, DATA_STATUS) VALUES
('IndoorForbidden', '人员禁入区', '#FF0000', 'WOR', 'com.ai.bss.work.indoor.service.processor.maparea.IndoorForbiddenMapAreaInProcessor', 'com.ai.bss.work.indoor.service.processor.maparea.IndoorForbiddenMapAreaOutProcessor', NULL, NOW(), '1'),
('IndoorLimit', '人员限制区', '#FF8C00', 'WOR', 'com.ai.bss.work.indoor.service.processor.maparea.IndoorLimitMapAreaInProcessor', 'com.ai.bss.work.indoor.service.processor.maparea.IndoorLimitMapAreaOutProcessor', 'com.ai.bss.work.indoor.service.processor.maparea.IndoorLimitMapAreaStayProcessor', NOW(), '1'),
('CarBanned', '车辆禁行区', '#8B0000', 'CAR', 'com.ai.bss.work.indoor.service.processor.maparea.CarBannedMapAreaInProcessor', 'com.ai.bss.work.indoor.service.processor.maparea.CarBannedMapAreaOutProcessor', NULL, NOW(), '1'),
('CarRestricting', '车辆限行区', '#FFD700', 'CAR', 'com.ai.bss.work.indoor.service.processor.maparea.CarRestrictingMapAreaInProcessor', 'com.ai.bss.work.indoor.service.processor.maparea.CarRestrictingMapAreaOutProcessor', 'com.ai.bss.work.indoor.service.processor.maparea.CarRestrictingMapAreaStayProcessor', NOW(), '1'),
('CarParklot', '停车场', '#1E90FF', 'CAR', 'com.ai.bss.work.indoor.service.processor.maparea.CarParklotMapAreaInProcessor', 'com.ai.bss.work.indoor.service.processor.maparea.CarParklotMapAreaOutProcessor', 'com.ai.bss.work.indoor.service.processor.maparea.CarParklotMapAreaStayProcessor', NOW(), '1'),
('CarTarry', '车辆行驶路线', '#32CD32', 'CAR', 'com.ai.bss.work.indoor.service.processor.maparea.CarTarryMapAreaInProcessor', 'com.ai.bss.work.indoor.service.processor.maparea.CarTarryMapAreaOutProcessor', NULL, NOW(), '1'),
('PAR', '停车位', '#00BFFF', 'CAR', NULL, NULL, NULL, NOW(), '1');
