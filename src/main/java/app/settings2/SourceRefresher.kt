package app.settings2

import app.source.SettingSource
import javax.inject.Provider

/**
 * Delegates to [SettingSource.load] for the source with the given name.
 */
class SourceRefresher(private val sources: Provider<Set<SettingSource>>) {

    suspend fun refresh(source: String) {
        // Name matches ignoring case; the first match loads, and unknown names do nothing.
        sources.get().find { it.name.equals(source, ignoreCase = true) }?.load()
    }
}
