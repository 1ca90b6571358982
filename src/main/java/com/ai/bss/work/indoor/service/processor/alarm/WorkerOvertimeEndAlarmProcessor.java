/*
 * Closes the alarm tasks tied to a violation by passing the bean, wrapped in a request, to
 * autoCloseAlarmTaskByViolationInfo, and returns that command's response unchanged.
 */
package com.ai.bss.work.indoor.service.processor.alarm;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.alarm.WorkTaskIndoorAlarmCommand;
import com.ai.bss.work.indoor.service.api.change.AlarmTaskProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Unlike the sibling processors, it does not extend PublicAlarmProcessor, so it has no level
 * check, memo or alarm creation.
 */
@Service
public class WorkerOvertimeEndAlarmProcessor implements AlarmTaskProcessor{

	private static final Logger log = LoggerFactory.getLogger(WorkerOvertimeEndAlarmProcessor.class);
	
	@Autowired
	WorkTaskIndoorAlarmCommand workTaskIndoorAlarmCommand;
	
	@Override
	public CommonResponse triggerAlarmTaskEven(ViolationAlarmInfoBean infoBean) throws Exception {
		log.debug("end workerOvertime alarm processor");
		
		return workTaskIndoorAlarmCommand.autoCloseAlarmTaskByViolationInfo(new CommonRequest(infoBean));
	}

}
