package app.analytics

/**
 * Meet point events.
 */
interface BrariTixEvents {
    /** Meet point screen opened */
    fun onBrariTixScreenOpened()

    /** Clear meet point on main screen */
    fun onBrariTixCleared()
}
