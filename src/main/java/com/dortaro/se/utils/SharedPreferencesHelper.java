/*
 * Stores and loads objects as Gson JSON in one private preferences file. Each is keyed by its
 * class's fully qualified name, so each class has one slot and a later save overwrites it.
 */
package com.dortaro.se.utils;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Keeps one object per class, as JSON under the class name.
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "neu_preferences";

    public static <T> T loadFormSource(Context context, Class<T> clazz) {
        String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(clazz.getName(), null);
        // Returns null when nothing has been saved for this class.
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    /**
     * The key is the runtime class, so a subclass instance is saved under its own name and not the
     * parent's. commit writes synchronously and returns whether the write succeeded.
     */
    public static boolean save(Context context, Object object) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(object.getClass().getName(), new Gson().toJson(object)).commit();
    }
}
