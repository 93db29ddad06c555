package dialog

/**
 * Content variants that an alert dialog can display.
 */
sealed interface DialogContent {
    /**
     * Since DialogContent is sealed, adding a variant makes every exhaustive `when` over it that
     * lacks an else branch fail to compile until the new case is handled.
     */
    data class Default(
        val title: String,
        val message: String,
        val buttons: AlertDialogButtons,
        val options: AlertDialogOptions,
        val onShow: () -> Unit = {},
    ) : DialogContent

    data class WithHeaderImage(
        /**
         * Header image url
         */
        val headerImageUrl: String,

        /**
         * Header image text
         */
        val headerImageText: String,

        /**
         * Dialog title
         */
        val title: String,

        /**
         * Dialog message
         */
        val message: String,

        /**
         * Dialog buttons
         */
        val buttons: AlertDialogButtons,

        /**
         * Dialog options
         */
        val options: AlertDialogOptions,

        /**
         * Callback invoked when the dialog is shown
         */
        val onShow: () -> Unit = {},
    ) : DialogContent

    /**
     * Nothing here checks the format of headerBackgroundColor; any string is accepted.
     */
    data class WithHeaderBackground(
        /**
         * Header background color
         */
        val headerBackgroundColor: String,

        /**
         * Header background text
         */
        val headerBackgroundText: String,

        /**
         * Dialog title
         */
        val title: String,

        /**
         * Dialog message
         */
        val message: String,

        /**
         * Dialog buttons
         */
        val buttons: AlertDialogButtons,

        /**
         * Dialog options
         */
        val options: AlertDialogOptions,

        /**
         * Callback invoked when the dialog is shown
         */
        val onShow: () -> Unit = {},
    ) : DialogContent

    /**
     * htmlContent holds the markup string directly; content fetched from an address belongs in
     * WithHtmlUrl.
     */
    data class WithHtmlContent(
        /**
         * Dialog title
         */
        val title: String,

        /**
         * html content
         */
        val htmlContent: String,

        /**
         * Dialog buttons
         */
        val buttons: AlertDialogButtons,

        /**
         * Dialog options
         */
        val options: AlertDialogOptions,

        /**
         * Callback invoked when the dialog is shown
         */
        val onShow: () -> Unit = {},
    ) : DialogContent

    data class WithHeaderIcon(
        /**
         * Header icon url
         */
        val headerIconUrl: String,
        
        /**
         * Dialog title
         */
        val title: String,

        /**
         * Dialog message
         */
        val message: String,

        /**
         * Dialog buttons
         */
        val buttons: AlertDialogButtons,

        /**
         * Dialog options
         */
        val options: AlertDialogOptions,
        
        /**
         * Callback invoked when the dialog is shown
         */
        val onShow: () -> Unit = {},
    ) : DialogContent

    /**
     * htmlUrl is an address the web view loads, not the markup itself; use WithHtmlContent for
     * inline markup.
     */
    data class WithHtmlUrl(
        /**
         * Dialog title
         */
        val title: String,
        
        /**
         * Html url for web view content
         */
        val htmlUrl: String,
        
        /**
         * Dialog buttons
         */
        val buttons: AlertDialogButtons,

        /**
         * Dialog options
         */
        val options: AlertDialogOptions,
        
        /**
         * Callback invoked when the dialog is shown
         */
        val onShow: () -> Unit = {},
    ) : DialogContent
}
