/*
 * Holds the splash logo URL, animation mode and delay. getAnimation turns the mode into one of two
 * animations.
 */
package app.login4

data class CustomSplashSettings(val logoUrl: String, val mode: Int, val delay: Long) {

    fun getAnimation(): SplashAnimation {
        // Only mode 1 selects TRANSLATE_TOP; any other value gives DEFAULT.
        return if (mode == 1) SplashAnimation.TRANSLATE_TOP else SplashAnimation.DEFAULT
    }

    enum class SplashAnimation {
        DEFAULT,
        TRANSLATE_TOP
    }

    companion object {

        fun createDefault(): CustomSplashSettings {
            // Mode 1 means the default settings animate with TRANSLATE_TOP, not DEFAULT.
            return CustomSplashSettings("", 1, 0)
        }
    }
}
