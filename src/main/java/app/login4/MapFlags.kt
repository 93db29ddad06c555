/*
 * Keeps the effect type private and exposes only an exact-case "SNOW" check, so "snow" gives
 * false.
 */
package app.login4

data class MapFlags(private val effectType: String) {

    val isSnowEffect: Boolean
        get() = "SNOW".equals(effectType)
}
