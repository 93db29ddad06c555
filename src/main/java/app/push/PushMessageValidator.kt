package app.push

import push.PushMessage

/**
 * Проверяет, что у пуша есть непустой текст
 */
class PushMessageValidator {

    /**
     * Whitespace-only text counts as empty, so such pushes fail the check.
     */
    fun hasText(pushMessage: PushMessage): Boolean =
        pushMessage.message.isNotBlank()
}
