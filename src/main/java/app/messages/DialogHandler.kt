/*
 * Shows a UiMessage while suspending, and may return a UiMessage or null.
 */
package app.messages

interface DialogHandler {

    suspend fun show(pushDialogType: UiMessage): UiMessage?

}
