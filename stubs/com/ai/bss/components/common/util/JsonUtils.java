package com.ai.bss.components.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 替身：平台公共组件的 JSON 工具（fastjson）。
 */
public class JsonUtils {
    /** 日期按 yyyy-MM-dd HH:mm:ss 输出 */
    public static String toJSONStringByDateFormat(Object object) {
        return JSON.toJSONStringWithDateFormat(object, "yyyy-MM-dd HH:mm:ss");
    }

    /** 在 json 的 key 数组中加入标签；allowRepeat 为 false 时已有则不加 */
    public static void addOneTagToJsonObject(JSONObject json, String key, String tag, boolean allowRepeat) {
        JSONArray tags = tagArray(json, key);
        if (allowRepeat || !tags.contains(tag)) {
            tags.add(tag);
        }
    }

    public static boolean isTagAvabileInJsonObject(JSONObject json, String key, String tag) {
        JSONArray tags = json.getJSONArray(key);
        return tags != null && tags.contains(tag);
    }

    /** 从 json 的 key 数组中删去这些标签 */
    public static void deleteTagListFromJsonObject(JSONObject json, String key, List<String> tagList, boolean allowEmpty) {
        JSONArray tags = tagArray(json, key);
        tags.removeAll(tagList);
        if (tags.isEmpty() && !allowEmpty) {
            json.remove(key);
        }
    }

    private static JSONArray tagArray(JSONObject json, String key) {
        JSONArray tags = json.getJSONArray(key);
        if (tags == null) {
            tags = new JSONArray();
            json.put(key, tags);
        }
        return tags;
    }
}
