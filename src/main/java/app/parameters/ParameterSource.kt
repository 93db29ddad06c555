package app.parameters

/** The setting sources by the name each one goes by (SettingSource.name). */
enum class ParameterSource(val id: String) {
    RemoteConfig("remoteconfig"),
    Server("priravik")
}
