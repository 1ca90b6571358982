/*
 * Gives each thread its own MessageContext: getContext creates an empty one on first use,
 * setContext replaces it, and clearContext discards it so the next getContext on that thread
 * starts fresh.
 */
package com.ai.bss.work.indoor.service.utils;

/**
 * 按线程保存消息上下文，清除后再取得到新的上下文
 */
public class MessagePushContext {
	private final ThreadLocal<MessageContext> contextHolder = ThreadLocal.withInitial(MessageContext::new);

	public void clearContext() {
		contextHolder.remove();
	}

	public MessageContext getContext() {
		return contextHolder.get();
	}

	public void setContext(MessageContext context) {
		contextHolder.set(context);
	}
}
