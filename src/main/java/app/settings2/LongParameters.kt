/*
 * Reads a parameter as a Long; text that toLongOrNull rejects, such as "12L" or an overflowing
 * value, yields default.
 */
package app.settings2

import app.source.SettingSource
import javax.inject.Provider
import parameters.asString

class LongParameters(sources: Provider<Set<SettingSource>>) : BaseParameters(sources) {

    fun getLong(key: String, default: Long): Long =
        getParameter(key)?.asString()?.toLongOrNull() ?: default
}
