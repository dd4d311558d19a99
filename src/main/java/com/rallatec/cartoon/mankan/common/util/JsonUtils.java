package com.rallatec.cartoon.mankan.common.util;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON with Gson, and with fastjson for the *ByFastJson methods. Both leave null fields out.
 */
public class JsonUtils {
    private static final Gson sGson = new Gson();

    public static String bean2Json(Object bean) {
        return sGson.toJson(bean);
    }

    public static <T> T json2Bean(String json, Class<T> cls) {
        return sGson.fromJson(json, cls);
    }

    public static <T> T json2Bean(String json, Type type) {
        return sGson.fromJson(json, type);
    }

    public static String bean2JsonByFastJson(Object bean) {
        return JSON.toJSONString(bean);
    }

    public static <T> T json2BeanByFastJson(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    public static <T> List<T> json2ArrayByFastJson(String json, Class<T> cls) {
        return JSON.parseArray(json, cls);
    }

    /**
     * A JSON object's fields as request parameters: numbers and booleans as their text, nested
     * values as JSON, null fields left out. The map may be changed by the caller.
     */
    public static Map<String, String> jsonStrToMap(String json) {
        Map<String, String> map = new HashMap<>();
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
