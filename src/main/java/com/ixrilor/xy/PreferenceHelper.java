/*
 * Reads and writes typed values in one private SharedPreferences file, using a single editor
 * created at construction. The Java type of the default or stored value picks which
 * SharedPreferences getter or putter is used, and every write or removal is committed
 * synchronously.
 */
package com.ixrilor.xy;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences("xyinternal",Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    /**
     * A default other than String, Integer, Boolean, Float or Long, null included, reads the key
     * as a string with null as the fallback.
     */
    public Object get(String name, Object defaultValue) {
        if (defaultValue instanceof String) {
            return prefs.getString(name,(String)defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(name,(Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(name,(Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(name,(Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(name,(Long) defaultValue);
        } else {
            return prefs.getString(name,null);
        }
    }

    public void remove(String name) {
        editor.remove(name);
        editor.commit();
    }

    public void put(String name, Object value) {
        if (value instanceof String) {
            editor.putString(name,(String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name,(Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name,(Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(name,(Float) value);
        } else if (value instanceof Long) {
            editor.putLong(name,(Long) value);
        } else {
            // Any other type is stored as its toString() text, so read it back with a String
            // default.
            editor.putString(name,value.toString());
        }
        editor.commit();

    }

}
