/*
 * Describes whether a loading indicator shows, with optional text and a solidColor flag that
 * defaults to false.
 */
package dataset

data class LoadingVisibilityDataset(
    val isVisible: Boolean,
    val text: String? = null,
    val solidColor: Boolean = false,
)
