package app.settings2

import app.source.SettingSource
import javax.inject.Provider
import lookup.orderedSources

/**
 * Delegates to [SettingSource.save] for every source, in the order given by [orderedSources].
 */
class SystemParametersUpdater(private val sources: Provider<Set<SettingSource>>) {

    /**
     * Saves run one after another; a save that throws skips the remaining ones.
     */
    suspend fun update() =
        sources.get().orderedSources().forEach { it.save() }
}
