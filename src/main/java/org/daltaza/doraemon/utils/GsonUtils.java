/*
 * Wraps one shared Gson instance that writes Date values as epoch milliseconds, e.g. one second
 * after the epoch becomes 1000, and reads JSON into a given Type. The registered adapter is a
 * serializer only, so reading a Date falls back to Gson's default handling.
 */
package org.daltaza.doraemon.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 *
 * 描述 : JSON 工具类
 *
 */
public class GsonUtils {
    //日期以毫秒数输出
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .create();

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T deserialize(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
