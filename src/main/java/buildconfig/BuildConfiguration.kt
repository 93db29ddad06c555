package buildconfig

/**
 * Build-time settings of the app: the hosts tried when no other source names one, and whether
 * the country detector picks hosts from the bundled hosts.json.
 */
open class BuildConfiguration(
    val defaultHosts: List<String> = listOf("localhost:8080"),
    val isCountryDetectorEnabled: Boolean = false
)
