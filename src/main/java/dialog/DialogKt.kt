/*
 * Runs the receiver's own onDismiss callback, suspending until it returns.
 */
package dialog

suspend fun Dialog2.dismiss() {
    when (this) {
        is Dialog2.DefaultDialog -> onDismiss()
        is Dialog2.EditTextDialog -> onDismiss()
    }

}
