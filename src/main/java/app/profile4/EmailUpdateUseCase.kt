/*
 * Enqueues an edit that copies the profile DTO with the given email; nothing is applied here.
 */
package app.profile4

import app.actions.ActionQueue

class EmailUpdateUseCase(
    private val changeProfileRepository: ActionQueue
) {

    fun updateEmail(email: String) {
        changeProfileRepository.enqueue { dto ->
            dto.copy(email = email)
        }
    }
}
