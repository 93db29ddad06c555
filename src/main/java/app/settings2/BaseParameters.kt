/*
 * Base for typed readers; each getParameter call fetches the current source set from the provider
 * and lets findParameter resolve the key.
 */
package app.settings2

import app.source.SettingSource
import javax.inject.Provider
import lookup.findParameter
import parameters.ParameterValue

abstract class BaseParameters(private val sources: Provider<Set<SettingSource>>) {

    fun getParameter(key: String): ParameterValue =
        sources.get().findParameter(key)
}
