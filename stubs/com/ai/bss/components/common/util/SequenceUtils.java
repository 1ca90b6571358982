package com.ai.bss.components.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 替身：平台公共组件的序列号工具；时间戳加递增序号（起点随机），每次调用都得到新值。
 */
public class SequenceUtils {
    private static final AtomicInteger COUNTER = new AtomicInteger(new Random().nextInt(1000000));

    public static String generateFormatSequence(Date date, Class<?> entityClass) {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date == null ? new Date() : date);
        return time + String.format("%06d", COUNTER.incrementAndGet() % 1000000);
    }
}
