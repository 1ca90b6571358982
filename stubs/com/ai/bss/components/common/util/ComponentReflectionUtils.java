package com.ai.bss.components.common.util;

import cn.hutool.extra.spring.SpringUtil;

/**
 * 替身：平台公共组件的反射工具；按类名取得该类的 Spring Bean（处理器要用到注入的字段）。
 */
public class ComponentReflectionUtils {
    public static Object getMetaDataByEntityClass(String className) throws ClassNotFoundException {
        return SpringUtil.getBean(Class.forName(className));
    }
}
