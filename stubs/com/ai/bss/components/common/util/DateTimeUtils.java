package com.ai.bss.components.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 替身：平台公共组件的日期时间工具。
 */
public class DateTimeUtils {
    /** 当前时刻（按 pattern 取，如 HH:mm）是否落在 [begin, end] 内 */
    public static boolean isCurrentDateInZone(String begin, String end, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date now = format.parse(format.format(new Date()));
        return !now.before(format.parse(begin)) && !now.after(format.parse(end));
    }
}
