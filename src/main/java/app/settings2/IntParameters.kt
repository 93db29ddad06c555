/*
 * Reads a parameter as an Int; a string that toIntOrNull rejects, such as "1.5" or one past Int
 * range, yields default.
 */
package app.settings2

import app.source.SettingSource
import javax.inject.Provider
import parameters.asString

class IntParameters(sources: Provider<Set<SettingSource>>) : BaseParameters(sources) {

    fun getInt(key: String, default: Int): Int =
        getParameter(key)?.asString()?.toIntOrNull() ?: default
}
