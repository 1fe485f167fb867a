/*
 * Static wrappers around one shared Gson. GsonToList builds the runtime type List<cls> with
 * TypeToken, because erasure means List<T>.class cannot be written.
 */
package com.syravel.vkeeper.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 转换；格式错误时抛出 JsonSyntaxException，由调用处处理。
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> GsonToList(String json, Class<T> cls) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
