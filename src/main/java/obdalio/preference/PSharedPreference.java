/*
 * Reads and writes booleans and strings in one private preference file named after the app's
 * package, so every caller shares the same key space.
 */
package obdalio.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PSharedPreference {
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context c, String key, boolean def) {
        return prefs(c).getBoolean(key, def);
    }

    public static void setBoolean(Context c, String key, boolean value) {
        // apply() writes to disk in the background, but the next get already sees the new value in
        // memory.
        prefs(c).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context c, String key, String def) {
        return prefs(c).getString(key, def);
    }

    public static void setString(Context c, String key, String value) {
        prefs(c).edit().putString(key, value).apply();
    }
}
