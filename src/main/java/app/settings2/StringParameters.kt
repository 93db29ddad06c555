/*
 * Returns the raw string form of a parameter; unlike the other readers, it takes no default value.
 */
package app.settings2

import app.source.SettingSource
import javax.inject.Provider
import parameters.asString

class StringParameters(sources: Provider<Set<SettingSource>>) : BaseParameters(sources) {

    fun getString(key: String): String =
        getParameter(key).asString()
}
