package toolbar

/**
 * A screen with a toolbar over its content: fragments read the toolbar's height and set how far
 * the content has scrolled under it (0 to 1), show or hide the toolbar and its back button.
 */
interface ToolbarHost {
    fun getToolbarHeight(): Int
    fun setToolbarProgress(progress: Float)
    fun setToolbarVisible(visible: Boolean)
    fun setBackButtonVisible(visible: Boolean)
}
