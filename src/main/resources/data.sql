INSERT IGNORE INTO al_alarm_type (ALARM_TYPE_ID, ALARM_TYPE_CODE, ALARM_TYPE_NAME, COLOR, ENTITY_TYPE, EXCLUSIVE_GROUP, PRIORITY, CREATE_DATE, DATA_STATUS) VALUES
(1, 'WOR_CROSSOVER', '人员越界', '#FF0000', 'WOR', '1', 1, NOW(), '1'),
(2, 'WOR_OVERTIME', '人员超时', '#FF8C00', 'WOR', '1', 2, NOW(), '1'),
(3, 'WOR_OVERNUM', '人员超员', '#FFD700', 'WOR', '1', 3, NOW(), '1'),
(4, 'CAR_CROSSOVER', '车辆越界', '#FF0000', 'CAR', '2', 4, NOW(), '1'),
(5, 'CAR_OVERTIME', '车辆超时', '#FF8C00', 'CAR', '2', 5, NOW(), '1'),
(6, 'CAR_PARKING', '车辆违停', '#FFD700', 'CAR', '2', 6, NOW(), '1'),
(7, 'CAR_YAW', '车辆偏航', '#1E90FF', 'CAR', '2', 7, NOW(), '1'),
(8, 'TOOL_OFFLINE', '设备离线', '#808080', 'TOL', '3', 8, NOW(), '1'),
(9, 'TOOL_LOWPOWER', '设备低电量', '#FFA500', 'TOL', '3', 9, NOW(), '1');

INSERT IGNORE INTO al_alarm_push_context (PUSH_CONTEXT_ID, ALARM_TYPE_ID, CONTEXT_NAME, CONTEXT_CONTENT, CREATE_DATE, DATA_STATUS) VALUES
(1, 'WOR_CROSSOVER', '人员越界提醒', '【alarmLevel】人员进入禁入区域', NOW(), '1'),
(2, 'WOR_OVERTIME', '人员超时提醒', '【alarmLevel】人员在限制区域停留超时', NOW(), '1'),
(3, 'WOR_OVERNUM', '人员超员提醒', '【alarmLevel】限制区域人数超限', NOW(), '1'),
(4, 'CAR_CROSSOVER', '车辆越界提醒', '【alarmLevel】车辆进入禁行区域', NOW(), '1'),
(5, 'CAR_OVERTIME', '车辆超时提醒', '【alarmLevel】车辆在限行区域停留超时', NOW(), '1'),
(6, 'CAR_PARKING', '车辆违停提醒', '【alarmLevel】车辆违规停放', NOW(), '1'),
(7, 'CAR_YAW', '车辆偏航提醒', '【alarmLevel】车辆偏离路线', NOW(), '1'),
(8, 'TOOL_OFFLINE', '设备离线提醒', '【alarmLevel】设备【toolName】（【toolCode】）已离线【offlineDuration】，责任人【userName】', NOW(), '1'),
(9, 'TOOL_LOWPOWER', '设备低电量提醒', '【alarmLevel】设备【toolName】（【toolCode】）电量【battleLevel】，责任人【userName】', NOW(), '1');

-- 报警类型各阶段的处理器
INSERT IGNORE INTO al_alarm_type_processor (ALARM_TYPE_ID, REL_TYPE, PROCESS_INFO, CREATE_DATE, DATA_STATUS) VALUES
('WOR_CROSSOVER', 'INI', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.WorkerCrossoverIniAlarmProcessor"}', NOW(), '1'),
('WOR_CROSSOVER', 'END', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.WorkerCrossoverEndAlarmProcessor"}', NOW(), '1'),
('WOR_OVERTIME', 'RUN', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.WorkerOvertimeRunAlarmProcessor"}', NOW(), '1'),
('WOR_OVERTIME', 'END', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.WorkerOvertimeEndAlarmProcessor"}', NOW(), '1'),
('WOR_OVERNUM', 'INI', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.WorkerOvernumIniAlarmProcessor"}', NOW(), '1'),
('WOR_OVERNUM', 'END', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.WorkerOvernumEndAlarmProcessor"}', NOW(), '1'),
('CAR_CROSSOVER', 'INI', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.CarCrossoverIniAlarmProcessor"}', NOW(), '1'),
('CAR_CROSSOVER', 'END', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.CarCrossoverEndAlarmProcessor"}', NOW(), '1'),
('CAR_OVERTIME', 'RUN', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.CarOvertimeRunAlarmProcessor"}', NOW(), '1'),
('CAR_OVERTIME', 'END', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.CarOvertimeEndAlarmProcessor"}', NOW(), '1'),
('CAR_PARKING', 'INI', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.CarParkingIniAlarmProcessor"}', NOW(), '1'),
('CAR_PARKING', 'RUN', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.CarParkingRunAlarmProcessor"}', NOW(), '1'),
('CAR_PARKING', 'END', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.CarParkingEndAlarmProcessor"}', NOW(), '1'),
('CAR_YAW', 'INI', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.CarYawIniAlarmProcessor"}', NOW(), '1'),
('CAR_YAW', 'END', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.CarYawEndAlarmProcessor"}', NOW(), '1'),
('TOOL_OFFLINE', 'INI', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.ToolOfflineIniAlarmProcessor"}', NOW(), '1'),
('TOOL_OFFLINE', 'RUN', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.ToolOfflineRunAlarmProcessor"}', NOW(), '1'),
('TOOL_OFFLINE', 'END', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.ToolOfflineEndAlarmProcessor"}', NOW(), '1'),
('TOOL_LOWPOWER', 'INI', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.ToolLowpowerIniAlarmProcessor"}', NOW(), '1'),
('TOOL_LOWPOWER', 'END', '{"processorClassName":"com.ai.bss.work.indoor.service.processor.alarm.ToolLowpowerEndAlarmProcessor"}', NOW(), '1');
