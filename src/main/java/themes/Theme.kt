package themes

/** The app's colour themes; [code] is the value stored for an override. */
sealed class Theme(val code: String) {
    object Light : Theme("light")
    object Dark : Theme("dark")
    object System : Theme("system")

    companion object {
        fun all(): List<Theme> = listOf(Light, Dark, System)
    }
}
