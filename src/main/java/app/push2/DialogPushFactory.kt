/*
 * Builds a dialog push on the Dialogue channel by taking a base message from PushMessageFactory
 * with no payload data, then copying in the caller's order id, type, text, title and buttons.
 */
package app.push2

import push.Channel
import push.DialogButton
import push.PushMessage
import push.PushMessageParams
import javax.inject.Provider
import java.util.Random

class DialogPushFactory(
    createPushMessageUseCaseLazy: Provider<PushMessageFactory>,
) {

    private val createPushMessageUseCase by lazy { createPushMessageUseCaseLazy.get() }

    fun createDialogPush(
        orderId: Long?,
        title: String?,
        message: String?,
        messageType: String?,
        buttons: List<DialogButton>,
    ): PushMessage {
        val push = createPushMessageUseCase.createMessage(emptyMap(), Channel.Dialogue)
        return push.copy(
            orderId = orderId?.toString(),
            messageId = (Random().nextInt() + 10000).toString(),
            messageType = messageType,
            message = message.orEmpty(),
            params = PushMessageParams(
                null,
                "",
                PushMessageParams.ShowType.Dialog2,
                null,
                buttons,
                0,
                0,
                null,
                title,
                emptyList(),
                emptyList(),
                null,
                null,
                0,
                0,
            )
        )
    }

}
