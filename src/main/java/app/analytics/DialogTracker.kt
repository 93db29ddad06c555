/*
 * Declares callbacks for dialog display, button clicks, text changes and dismissal.
 */
package app.analytics

interface DialogTracker {
    fun onDialogShown()

    fun onDialogButtonClicked(id: Int)

    fun onDialogTextChanged(data: String)

    fun onDialogTextEntered(data: String)

    fun onDialogDismissed()
}
