/*
 * First handler in the chain: it persists the incoming position through
 * EntityPositionCommand.modifyEntityPosition before any area handling, then logs its elapsed time.
 * It neither reads nor writes additionalInfo.
 */
package com.ai.bss.work.indoor.change.handle;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.service.api.EntityPositionCommand;
import com.ai.bss.work.indoor.change.init.HandleUtil;
import com.ai.bss.work.indoor.service.api.change.EntityChangeHandlerService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(1)
public class SaveEntityPosition implements EntityChangeHandlerService {

	private static final Logger log = LoggerFactory.getLogger(SaveEntityPosition.class);

	@Autowired
	EntityPositionCommand entityPositionCommand;

	@Override
	public void changeHandler(EntityPosition entityPosition, Map<String, Object> additionalInfo) {
		long beginTimestamp = HandleUtil.getSysDateTime("1) 方法开始");
		// 保存当前位置
		entityPositionCommand.modifyEntityPosition(new CommonRequest<>(entityPosition));
		
		if ("WOR".equals(entityPosition.getEntityType())) {
		}
		
		long endTimestamp = HandleUtil.getSysDateTime("1) 方法结束");
		log.error("1) 时间 : " + (endTimestamp - beginTimestamp));
	}
	
}
