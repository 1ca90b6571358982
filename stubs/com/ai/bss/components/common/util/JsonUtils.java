package com.ai.bss.components.common.util;

import com.alibaba.fastjson.JSON;

/**
 * 替身：平台公共组件的 JSON 工具（fastjson）。
 */
public class JsonUtils {
    /** 日期按 yyyy-MM-dd HH:mm:ss 输出 */
    public static String toJSONStringByDateFormat(Object object) {
        return JSON.toJSONStringWithDateFormat(object, "yyyy-MM-dd HH:mm:ss");
    }
}
