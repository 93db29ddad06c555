/*
 * Declares one analytics callback for closing a screen, with no arguments.
 */
package app.analytics

interface ScreenEvents {
    fun onScreenClose()
}
