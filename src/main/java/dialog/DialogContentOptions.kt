package dialog

/**
 * The options every content variant carries.
 */
fun DialogContent.options(): AlertDialogOptions = when (this) {
    is DialogContent.Default -> options
    is DialogContent.WithHeaderImage -> options
    is DialogContent.WithHeaderBackground -> options
    is DialogContent.WithHtmlContent -> options
    is DialogContent.WithHeaderIcon -> options
    is DialogContent.WithHtmlUrl -> options
}
