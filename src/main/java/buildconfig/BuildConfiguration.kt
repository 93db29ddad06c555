package buildconfig

/**
 * Build-time settings of the app: its version code, the hosts tried when no other source names
 * one, whether the country detector picks hosts from the bundled hosts.json, the app's package
 * name, the attribution SDK key (empty: the attribution SDK stays off), whether the watch
 * companion is on, whether this is a debug build, the app's name shown where no other title
 * is given, the path segment of the order actions and the section of the server's system
 * parameters the app reads, and what every request says of the app (platform, distribution
 * source, version name, a suffix to the device name, the app's URL scheme) and the app's key on its
 * own analytics backend (empty: the analytics session is not started), and the app's site key on the
 * web captcha (empty: the captcha page is not given one).
 */
open class BuildConfiguration @JvmOverloads constructor(
    private val versionCode: Int = 0,
    val defaultHosts: List<String> = listOf("http://localhost:8080/"),
    val isCountryDetectorEnabled: Boolean = false,
    val packageName: String = "com.priravik.priravik",
    val appsFlyerKey: String = "",
    val isWearEnabled: Boolean = false,
    private val pathParameter: String = "android",
    val isDebug: Boolean = false,
    val appName: String = "Priravik",
    val sectionPrefix: String = "client",
    val platform: String = "android",
    val source: String = "store",
    val version: String = "",
    val deviceSuffix: String = "",
    val urlScheme: String = "priravik",
    val analyticsKey: String = "",
    val siteKey: String = "",
    /** When the installed build was made (the package's install or update time; 0 when unknown). */
    val buildTimeMillis: Long = 0L
) {
    /** The app's prefix on the server: the section of its system parameters and of its remote strings. */
    val prefix: String get() = sectionPrefix

    /** The address the web captcha page is loaded under: the first of the app's hosts. */
    val baseUrl: String get() = defaultHosts.first()

    /** The version code the app was built with. */
    open fun versionCode(): Int = versionCode

    /** Whether this is the wallet (Calsavo) build: the menu's exit item shows only there. */
    open fun isCalsavo(): Boolean = false

    /** How the app's own links start: its URL scheme. */
    open fun getDeeplinkPrefix(): String = "$urlScheme://"

    /** The segment the order actions take in their path (Order/%s, OrderSet/%s/%s, CancelOrder/%s/%s). */
    open fun pathParameter(): String = pathParameter

    /** The spoken name of the bonus currency that the promo texts draw as an icon. */
    open fun getPremiumCurrencyName(): String = "bonus points"

    companion object {
        /** The installed app's settings: its version code and name, and whether the build is debuggable. */
        @JvmStatic
        fun installed(versionCode: Int, version: String, isDebug: Boolean, isWearEnabled: Boolean, buildTimeMillis: Long) =
            BuildConfiguration(versionCode = versionCode, version = version, isDebug = isDebug, isWearEnabled = isWearEnabled,
                buildTimeMillis = buildTimeMillis)
    }
}
