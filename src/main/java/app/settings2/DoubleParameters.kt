/*
 * Reads a parameter as a Double, returning default when its string is null or fails to parse, e.g.
 * "abc".
 */
package app.settings2

import app.source.SettingSource
import javax.inject.Provider
import parameters.asString

class DoubleParameters(sources: Provider<Set<SettingSource>>) : BaseParameters(sources) {

    fun getDouble(key: String, default: Double): Double =
        getParameter(key)?.asString()?.toDoubleOrNull() ?: default
}
