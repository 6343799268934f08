/*
 * Gives activities that extend it string storage in one private preferences file named after the
 * package; reads give null for keys never written, and writes are applied asynchronously.
 */
package com.selrario.bus.padres.util;

import android.app.Activity;
import android.content.SharedPreferences;

public class Utility extends Activity {

    private SharedPreferences preferences() {
        return getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    public String readPreference(String key) {
        return preferences().getString(key, null);
    }

    public void writePreference(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public boolean isNotNullOrEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
