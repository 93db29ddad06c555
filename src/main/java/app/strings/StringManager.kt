/*
 * Contract for looking up localized resource strings by id and remote strings by code.
 */
package app.strings

interface StringManager {
    fun getString(resId: Int): String
    fun getFormattedString(resId: Int, vararg format: Any): String
    suspend fun getRemoteString(code: String, defaultValue: String = ""): String
}
