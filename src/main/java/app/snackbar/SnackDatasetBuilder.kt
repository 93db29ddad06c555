/*
 * Collects snackbar settings through setters called inside a builder block, defaulting to a long
 * duration, no button label and a no-op dismiss handler; build then checks the message and
 * snapshots the values.
 */
package app.snackbar

import com.google.android.material.snackbar.Snackbar

data class SnackDatasetBuilder(
    private var message: String? = null,
    private var duration: Int = Snackbar.LENGTH_LONG,
    private var button: SnackButtonBuilder = SnackButtonBuilder(),
    private var onDismissed: suspend (Int) -> Unit = {}
) {

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    fun setButton(text: String, onClick: suspend () -> Unit) {
        button = SnackButtonBuilder(text, onClick)
    }

    fun setOnDismissed(onDismissed: suspend (Int) -> Unit) {
        this.onDismissed = onDismissed
    }

    fun build(): SnackDataset? {
        // A null, empty or whitespace-only message makes build return null, so the helper shows
        // nothing.
        val message = message?.takeIf { it.isNotBlank() } ?: return null
        return SnackDataset(
            message = message,
            duration = duration,
            button = button.toButton(),
            onDismissed = onDismissed
        )
    }

}
