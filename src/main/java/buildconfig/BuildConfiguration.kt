package buildconfig

/**
 * Build-time settings of the app: its version code, the hosts tried when no other source names
 * one, and whether the country detector picks hosts from the bundled hosts.json.
 */
open class BuildConfiguration @JvmOverloads constructor(
    private val versionCode: Int = 0,
    val defaultHosts: List<String> = listOf("localhost:8080"),
    val isCountryDetectorEnabled: Boolean = false
) {
    /** The version code the app was built with. */
    open fun versionCode(): Int = versionCode
}
