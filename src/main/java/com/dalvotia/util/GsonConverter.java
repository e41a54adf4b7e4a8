package com.dalvotia.util;

import com.google.gson.Gson;

/**
 * json格式工具类
 *
 */
class GsonConverter extends JsonConverter {

    private Gson gson = new Gson();

    /**
     * 将对象转换成json
     *
     * @param obj 被转化的对象
     * @return 被转化后的json字符串
     */
    @Override
    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * 将json字符串转换成对象
     *
     * @param json json字符串
     * @param cls  被转的类
     * @param <T>  泛型，根据json字符串和被转的类得出的新对象
     * @return T return object json字符串转换后的新对象
     */
    @Override
    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
