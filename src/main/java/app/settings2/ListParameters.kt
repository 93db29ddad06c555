/*
 * Adds nothing to BaseParameters, so callers get only the inherited getParameter lookup.
 */
package app.settings2

import app.source.SettingSource
import javax.inject.Provider

class ListParameters(sources: Provider<Set<SettingSource>>) : BaseParameters(sources)
