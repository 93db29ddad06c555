/*
 * Queues a change that copies the profile DTO with the given surname; the copy is made only when
 * the queue runs.
 */
package app.profile4

import app.actions.ActionQueue
import app.profile.ProfileResponseDto

class ChangeSurnameUseCase(private val changeProfileRepository: ActionQueue) {

    fun setSurname(surname: String) {
        changeProfileRepository.enqueue {
            it.withSurname(surname)
        }
    }

    private fun ProfileResponseDto.withSurname(surname: String?) =
        copy(surname = surname)
}
