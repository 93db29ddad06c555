/*
 * Backs the app's preference interface with one private SharedPreferences file, opened once in the
 * constructor; instances made with the same name share that file's data. Each put opens its own
 * editor and calls apply(), so the new value can be read from memory at once while the disk write
 * happens later, and several puts are not committed together.
 */
package sharedpreferences

import android.content.Context
import android.content.SharedPreferences

/**
 * app.preferences.PreferenceStorage over the SharedPreferences file of the given name.
 */
class PreferenceStorage(context: Context, name: String) : app.preferences.PreferenceStorage {

    private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun putStringSet(key: String, values: Set<String>) = prefs.edit().putStringSet(key, values).apply()
    override fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    /**
     * The Elvis operator keeps the result non-null even if the platform returns null.
     */
    override fun getStringSet(key: String, default: Set<String>): Set<String> = prefs.getStringSet(key, default) ?: default
    override fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)
    override fun getInt(key: String, default: Int) = prefs.getInt(key, default)
    override fun getLong(key: String, default: Long) = prefs.getLong(key, default)
    override fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    override fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    override fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    override fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default
}
