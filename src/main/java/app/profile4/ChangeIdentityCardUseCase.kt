/*
 * Enqueues an edit that sets only the identity card value on the queued profile response.
 */
package app.profile4

import app.actions.ActionQueue

class ChangeIdentityCardUseCase(
    private val changeProfileRepository: ActionQueue
) {

    fun updateIdentityCard(identityCard: String) {
        changeProfileRepository.enqueue { response ->
            response.copy(identityCard = identityCard)
        }
    }
}
