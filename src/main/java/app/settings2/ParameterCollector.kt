/*
 * Merges every source's present values into one list of found parameters. Sources are folded in
 * the reverse of orderedSources, and each source's entries replace accumulated ones whose key
 * matches ignoring case. As a result, the source earliest in orderedSources wins for any key.
 * Entries that are not SourceValue.Value become Missing and are filtered out.
 */
package app.settings2

import app.source.SettingSource
import app.source.SourceValue
import javax.inject.Provider
import lookup.orderedSources
import lookup.sourceName
import parameters.ParameterValue

class ParameterCollector(private val sources: Provider<Set<SettingSource>>) {

    fun collectParameters(): List<ParameterValue.Found> =
        sources.get()
            .orderedSources().reversed()
            .fold(mutableListOf<ParameterValue.Found>()) { acc, source ->
                source.all
                    .map { (key, value) ->
                        key to when (value) {
                            is SourceValue.Value -> {
                                // Each Found records which source supplied it, via sourceName.
                                ParameterValue.Found(key.value, value.value, source.sourceName())
                            }

                            else -> ParameterValue.Missing
                        }
                    }.toMap()
                    .values
                    .filterIsInstance<ParameterValue.Found>()
                    .also { parameters ->
                        acc.removeIf { parameters.containsParameter(it) }
                        // This runs only after the case-insensitive matches are removed. So if
                        // source A gives "Port"=1 and a later-folded B gives "port"=2, only B's
                        // entry remains.
                        acc.addAll(parameters)
                    }
                acc
            }

    private fun List<ParameterValue.Found>.containsParameter(
        parameter: ParameterValue.Found
    ) = any { it.key.equals(parameter.key, ignoreCase = true) }
}
