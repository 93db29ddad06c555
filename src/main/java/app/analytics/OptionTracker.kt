package app.analytics

import android.content.Intent
import com.priravik.priravik.struct.Option

/**
 * Tracks analytics events of the wishes (options) screen.
 */
interface OptionTracker {

    fun onClose()

    fun onOptionSelected(option: Option?)

    /**
     * OptionTrackerImpl keeps this intent and resolves the uid of later events from it.
     */
    fun openScreen(intent: Intent, screen: String)

    fun onTextEntered(text: String)

}
