/*
 * Holds one process-wide JSON converter, created as a GsonConverter on the first getInstance call
 * by double-checked locking. Subclasses supply toJson and fromJson.
 */
package com.dalvotia.util;

/**
 * json转换，实例为 {@link GsonConverter}
 */
public abstract class JsonConverter {

    /**
     * volatile makes the fully constructed converter visible to threads that read the field
     * outside the lock.
     */
    private static volatile JsonConverter instance;

    public static JsonConverter getInstance() {
        if (instance == null) {
            synchronized (JsonConverter.class) {
                if (instance == null) {
                    instance = new GsonConverter();
                }
            }
        }
        return instance;
    }

    public abstract String toJson(Object obj);

    public abstract <T> T fromJson(String json, Class<T> cls);
}
