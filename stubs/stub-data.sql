-- 替身：平台工单引擎的事件规格策略（事件规格 -> 本服务的事件处理器）
INSERT IGNORE INTO wm_work_task_spec_policy (EVENT_SPEC_ID, PROCESSOR_CLASS_NAME, WORK_SPEC_TYPE_ID, CREATE_DATE, DATA_STATUS) VALUES
('INDOOR_ENTITY_ALARM_EVENT', 'com.ai.bss.work.indoor.service.processor.event.IndoorEntityAlarmEventProcessor', 'INDOOR_ALARM_TASK', NOW(), '1'),
('INDOOR_PUSH_ALARM_EVENT', 'com.ai.bss.work.indoor.service.processor.event.IndoorPushAlarmEvent', 'INDOOR_PUSH_ALARM_TASK', NOW(), '1'),
('INDOOR_PUSH_VIOLATION_EVENT', 'com.ai.bss.work.indoor.service.processor.event.IndoorPushViolationEvent', 'INDOOR_PUSH_VIOLATION_TASK', NOW(), '1');
