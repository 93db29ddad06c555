package app.loader

/**
 * How a screen's loader is shown: over the content (overlay) or in its place.
 */
data class LoaderOptions(val overlay: Boolean = false)
