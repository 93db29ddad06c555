/*
 * Enqueues an edit that copies the profile DTO with a new birth value; nothing is applied here.
 */
package app.profile4

import app.actions.ActionQueue

class BirthdayUpdateUseCase(
    private val changeProfileRepository: ActionQueue
) {

    fun updateBirthday(birthday: String) {
        changeProfileRepository.enqueue { dto ->
            dto.copy(birth = birthday)
        }
    }
}
