/*
 * Timing helper for the change handlers: it logs the current time as yyyy-MM-dd HH:mm:ss together
 * with a message at error level, and returns epoch milliseconds so that callers can subtract two
 * results.
 */
package com.ai.bss.work.indoor.change.init;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HandleUtil {

	private static final Logger log = LoggerFactory.getLogger(HandleUtil.class);
	
	public static long getSysDateTime(String message) {
		long time = System.currentTimeMillis();
		String dateTime = DateFormatUtils.format(time, "yyyy-MM-dd HH:mm:ss");
		log.error(dateTime + " : " + message);
		return time;
	}
}
