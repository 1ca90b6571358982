/*
 * Fills a message template from key/value pairs held in one static MessagePushContext shared by
 * every caller of this class. Callers set the template and values through setMessageTemplate,
 * addKeyValue, add or the two-argument getMessageInfo. They then call getMessageInfo, which
 * substitutes each 【key】 placeholder and clears the context afterwards.
 */
package com.ai.bss.work.indoor.service.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagePushContextHolder {
	
	private static MessagePushContext strategy;
	/**
	 * Matches a placeholder in full-width brackets. The lazy group stops at the first closing
	 * bracket, so 【a】x【b】 gives two matches rather than one.
	 */
	private static Pattern pattern = Pattern.compile("\\【(.*?)】");

	static {
		initialize();
	}

	private static void initialize() {
		strategy = new MessagePushContext();
	}

	public static void clearContext() {
		strategy.clearContext();
	}

	public static MessageContext getContext() {
		return strategy.getContext();
	}
	
	/**
	 * Placeholders whose key has no value, or a null value, stay in the text. With template "Alarm
	 * in 【area】 for 【name】" and only area=Hall A, the result is "Alarm in Hall A for 【name】". A
	 * null template makes the matcher throw NullPointerException.
	 */
	public static String getMessageInfo() {	
		Map<String,String> replace = new HashMap<>();
		String messageTpl = getContext().getMessageTemplate();
		Matcher m = pattern.matcher(messageTpl);		
		while(m.find()) {
			String var = m.group();	
			// Drops the one-character bracket at each end to get the lookup key.
			String key = var.substring(1, var.length()-1);
			if(Objects.nonNull(getContext().getCtx().get(key))) {
				replace.put(var, getContext().getCtx().get(key));				
			}
		}
		Iterator<Entry<String, String>> iterator = replace.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String val = entry.getValue();
			// String.replace swaps every occurrence, so a placeholder repeated in the template
			// needs only one map entry.
			messageTpl = messageTpl.replace(key, val);			
		}
		// Clearing runs after the text is built, so the template and values must be set again
		// before the next call.
		clearContext();
		return messageTpl;
	}
	
	/**
	 * Merges param into the values already held rather than replacing them, so anything added
	 * earlier also takes part in the substitution.
	 */
	public static String getMessageInfo(Map<String,String> param,String messageTpl) {
		getContext().getCtx().putAll(param);
		getContext().setMessageTemplate(messageTpl);
		return getMessageInfo();
	}

	public static void setContext(MessageContext context) {
		strategy.setContext(context);
	}
	
	public static void addKeyValue(String key,String value) {
		getContext().getCtx().put(key, value);
	}
	
	public static void setMessageTemplate(String messageTemplate) {
		getContext().setMessageTemplate(messageTemplate);
	}

	public static void add(Map<String, String> param) {
		getContext().getCtx().putAll(param);
	}
}
