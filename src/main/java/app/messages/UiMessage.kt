/*
 * A closed set of on-screen message kinds, each keeping the PushMessage it came from as its
 * source. Toast and Snack carry text and suspend callbacks. AlertDialog and BottomSheet carry
 * dialog content, a time-to-live in seconds and a tag.
 */
package app.messages

import dialog.Dialog2
import dialog.DialogContent
import push.PushMessage

sealed interface UiMessage {
    val source: PushMessage

    data class Toast(
        override val source: PushMessage,
        val text: String,
        val onShown: suspend () -> Unit,
    ) : UiMessage

    data class Snack(
        override val source: PushMessage,
        val text: String,
        val buttonText: String,
        val ttlSeconds: Int,
        val onButtonClick: suspend () -> Unit,
        val onDismissed: suspend (dismissType: Int) -> Unit,
    ) : UiMessage

    data class AlertDialog(
        override val source: PushMessage,
        val dataset: DialogContent,
        val ttlSeconds: Int,
        val dialogTag: String,
    ) : UiMessage

    data class BottomSheet(
        override val source: PushMessage,
        val dataset: Dialog2,
        val ttlSeconds: Int,
        val dialogTag: String,
    ) : UiMessage
}
