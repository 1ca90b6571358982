/*
 * Carries one message template plus a map from placeholder names to values; the map starts empty
 * with each instance, and its getter returns that same map, so callers fill it in place.
 */
package com.ai.bss.work.indoor.service.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息模板及其占位符取值
 */
public class MessageContext {
	private String messageTemplate;
	private Map<String, String> ctx = new HashMap<>();

	public String getMessageTemplate() {
		return messageTemplate;
	}

	public void setMessageTemplate(String messageTemplate) {
		this.messageTemplate = messageTemplate;
	}

	public Map<String, String> getCtx() {
		return ctx;
	}
}
