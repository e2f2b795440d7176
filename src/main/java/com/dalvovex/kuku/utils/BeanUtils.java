package com.dalvovex.kuku.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class BeanUtils {

    /**
     * A null or JSON null element gives null.
     */
    public static <T> T fromJson(JsonElement json, Class<T> cls) {
        // Builds a new Gson on each call; JSON whose shape doesn't fit cls throws
        // JsonSyntaxException.
        return new Gson().fromJson(json, cls);
    }
}
