/*
 * Adds no members; only the inherited getParameter lookup is available here.
 */
package app.settings2

import app.source.SettingSource
import javax.inject.Provider

class ObjectParameters(
    sources: Provider<Set<SettingSource>>,
) : BaseParameters(sources)
