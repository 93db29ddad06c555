/*
 * Subclass capturing NotifierSettings as a Gson type for deserialization.
 */
package app.notifier

import com.google.gson.reflect.TypeToken

class SettingsTypeToken: TypeToken<NotifierSettings>()
