package themes

/**
 * The app's colour themes: light, dark, or following the system. The code is what the settings
 * store.
 */
sealed class Theme(val code: String) {
    object Light : Theme("light")
    object Dark : Theme("dark")
    object System : Theme("system")

    companion object {
        fun all(): List<Theme> = listOf(Light, Dark, System)
    }
}
