/*
 * Declares typed get and put pairs for string, string-set, boolean, int and long values under
 * string keys; every getter takes a non-null default and returns a non-null value.
 */
package app.preferences

interface PreferenceStorage {
    fun putStringSet(key: String, values: Set<String>)
    fun putString(key: String, value: String)
    fun getStringSet(key: String, default: Set<String>): Set<String>
    fun getBoolean(key: String, default: Boolean): Boolean
    fun getInt(key: String, default: Int): Int
    fun getLong(key: String, default: Long): Long


    fun putBoolean(key: String, value: Boolean)
    fun putInt(key: String, value: Int)
    fun putLong(key: String, value: Long)
    fun getString(key: String, default: String): String
}
