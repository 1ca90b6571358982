package com.ai.abc.util;

import java.util.UUID;

/**
 * 替身：平台框架的 UUID 工具。
 */
public class UUIDUtils {
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
