/*
 * Handles a vehicle leaving a car-banned map area, mirroring the entry processor. It removes the
 * "020" tag and rebuilds the CAR_CROSSOVER alarm bean for the same position and area. The open
 * violation is then moved into history through the inherited history command, a violation-end
 * notice is pushed when a handler bean exists, and an END alarm event is fired. An exception at
 * any step is logged and ends the remaining steps.
 */
package com.ai.bss.work.indoor.service.processor.maparea;

import cn.hutool.extra.spring.SpringUtil;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.position.model.EntityMapareaInOutRel;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.model.MapArea;
import com.ai.bss.position.service.api.MapAreaChangeProcessor;
import com.ai.bss.work.indoor.model.violation.ViolationAlarmInfoBean;
import com.ai.bss.work.indoor.service.api.push.PushEntityViolationEndToManageHandle;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 车辆禁止区域离开处理器
 * 
 */
@Service
public class CarBannedMapAreaOutProcessor extends PublicIndoorMapAreaProcessor implements MapAreaChangeProcessor {

	private static final Logger logger = LoggerFactory.getLogger(CarBannedMapAreaOutProcessor.class);

	@Override
	public void processMapAreaInOut(EntityPosition entityPosition, MapArea mapArea,
			EntityMapareaInOutRel entityMapareaInOutRel) {
		// 方法名日志
		logger.debug("out CarBannedMapAreaOutProcessor");

		try {

			// 校验是否需要执行区域触发逻辑，如果不需要则返回
			if (!isExecuteMapAreaRuleByEntity(entityPosition, mapArea)) {
				return;
			}

			// 车辆离开时触发的逻辑，删除0.20 违禁区域标记
			super.deleteEntityPositionTagTypeAndSave(entityPosition, mapArea, "020");

			// 触发越界相关处理事件
			String alarmTypeCode = "CAR_CROSSOVER";
			// Unlike on entry, no quantity, memo or record id is set on this bean before it is
			// handed on.
			ViolationAlarmInfoBean infoBean = super.getViolationAlarmInfoBeanByPosition(entityPosition, mapArea.getMapAreaId(), alarmTypeCode);

			// 插入违禁区域离开记录到违禁区域的历史库中予以记录
			violationRecordHisCommand.createAndDeleteViolationRecordHisByEntity(new CommonRequest(infoBean));

			// 推送告警信息
			PushEntityViolationEndToManageHandle pushHandle = null;
			try {
				// The handler is looked up per call; a missing implementation only skips the push,
				// and the END event still fires.
				pushHandle = SpringUtil.getBean(PushEntityViolationEndToManageHandle.class);
			} catch (Exception e) {
				logger.info("PushEntityViolationEndToManageHandle implementor is null");
			}
			if (Objects.nonNull(pushHandle)) {
				CommonRequest<ViolationAlarmInfoBean> infoBeanRequest = CommonRequest.builder().data(infoBean).build();
				pushHandle.pushEntityViolationEnd(infoBeanRequest);
			}

			// END closes the alarm opened by the INI event of the entry processor.
			super.triggerAlarmEvent(infoBean, "END");

		} catch (Exception e) {
			logger.error("out CarBannedMapAreaOutProcessor is error", e);
		}
	}

}
