package ui

/**
 * A screen with a toolbar over its content, as the wallet's top-up pages reach their host: they set
 * the toolbar's title and, while their content scrolls under the toolbar, the content's alpha from the
 * scrolled share of the toolbar's height (0 to 1).
 */
interface ToolbarHost {
    fun getToolbarHeight(): Int
    fun setToolbarVisible(visible: Boolean)
    fun setToolbarTitle(text: CharSequence?)
    fun setContentAlpha(alpha: Float)
}
