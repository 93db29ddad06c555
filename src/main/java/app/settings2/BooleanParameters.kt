/*
 * Parses parameters into booleans through the shared lookup.
 */
package app.settings2

import app.source.SettingSource
import javax.inject.Provider
import parameters.asString
import java.util.Locale

class BooleanParameters(sources: Provider<Set<SettingSource>>) : BaseParameters(sources) {

    /**
     * Lowercased under Locale.US, so "YES" yields true and "0" yields false, while "on" or any
     * other text yields default.
     */
    fun getBoolean(key: String, default: Boolean): Boolean =
        when (getParameter(key).asString().lowercase(Locale.US)) {
            "true", "yes", "1" -> true
            "false", "no", "0" -> false
            else -> default
        }
}
