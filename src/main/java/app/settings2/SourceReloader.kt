package app.settings2

import app.source.SettingSource
import javax.inject.Provider

/**
 * Delegates to [SettingSource.save] for the source with the given name.
 */
class SourceReloader(private val sources: Provider<Set<SettingSource>>) {

    suspend fun reload(source: String) {
        // Calls save, not load; name matches ignoring case, unknown names do nothing.
        sources.get().find { it.name.equals(source, ignoreCase = true) }?.save()
    }
}
