/*
 * Wraps the private SharedPreferences file of the app, named after its package, with typed reads
 * and writes by key. Each call fetches the preferences again, and several methods are plain
 * aliases of others. Every write uses commit, so it is written synchronously before the method
 * returns. A byte token is kept as a Base64 string under the key "token".
 */
package app.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.cyvitix.ec.ECApplication;

public class PrefsStore {

    /**
     * Depends on ECApplication.instance being set, so calling it before then fails.
     */
    public static SharedPreferences getPrefs() {
        String prefName = ECApplication.instance.getPackageName();
        return ECApplication.instance.getSharedPreferences(prefName, Context.MODE_PRIVATE);
   }

    public static SharedPreferences getPreferences() {
        return getPrefs();
    }

    public static boolean contains(final String key) {
        return hasKey(key);
    }

    /** Unlike readString, a missing key reads as null. */
    public static String getString(final String key) {
        return getPrefs().getString(key, null);
    }

    public static boolean getBoolean(final String key) {
        return readBoolean(key);
    }

    public static void putString(final String key, final String value) {
        writeString(key, value);
    }

    public static void putBoolean(final String key, final boolean value) {
        writeBoolean(key, value);
    }

    public static boolean readBoolean(final String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * A missing key reads as 0.
     */
    public static long readLong(final String key) {
        return getPrefs().getLong(key, 0);
    }

    /**
     * A missing key reads as an empty string, not null.
     */
    public static String readString(final String key) {
        SharedPreferences prefs = getPrefs();
        return prefs.getString(key, "");
    }

    /**
     * commit blocks the calling thread until the write is done. Its boolean result is ignored.
     */
    public static void writeBoolean(final String key, final boolean value) {
        SharedPreferences prefs = getPrefs();

        Editor e = prefs.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    public static void writeString(final String key, final String value) {
        SharedPreferences prefs = getPrefs();
        Editor e = prefs.edit();
        e.putString(key, value);
        e.commit();
    }

    public static void removeKey(final String key) {
        SharedPreferences prefs = getPrefs();
        Editor e = prefs.edit();
        e.remove(key);
        e.commit();
    }

    public static boolean hasKey(final String key) {
        return getPrefs().contains(key);
    }

    /**
     * Reads the value written by saveToken. If the stored text is not valid Base64, decode throws
     * IllegalArgumentException.
     */
    public static byte[] getToken() {
        String token = readString("token");
        return Base64.decode(token, Base64.DEFAULT);
    }

    public static void saveToken(byte[] token) {
        // With DEFAULT the encoder may insert line breaks, and decoding with DEFAULT accepts them.
        String encoded = Base64.encodeToString(token, Base64.DEFAULT);
        writeString("token", encoded);
    }

    /**
     * 最後にutm_campaignが保存された時間を記録する
     */
    public static void saveUtmCampaignTime(long timestamp) {
        // The time is stored as a long, so readLong returns it, or 0 if it was never saved.
        SharedPreferences prefs = getPrefs();
        prefs.edit().putLong("utm_campaign_saved_at", timestamp).commit();
    }
}
