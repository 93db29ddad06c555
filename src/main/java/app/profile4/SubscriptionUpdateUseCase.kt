/*
 * Enqueues an edit that stores the email subscription as an integer: true becomes 1, false becomes
 * 0.
 */
package app.profile4

import app.actions.ActionQueue

class SubscriptionUpdateUseCase(
    private val changeProfileRepository: ActionQueue
) {

    fun updateEmailSubscription(emailSubscription: Boolean) {
        changeProfileRepository.enqueue { dto ->
            dto.copy(emailSubscription = if (emailSubscription) 1 else 0)
        }
    }
}
