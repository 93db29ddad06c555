package app.analytics

import android.content.Intent

/**
 * Both calls read the screen type from the launching intent, which may be null.
 */
interface IntroEvents {
    /** Intro screen opened */
    fun onIntroOpened(intent: Intent?)

    /** Button clicked on intro screen */
    fun onIntroButtonClicked(intent: Intent?)
}
