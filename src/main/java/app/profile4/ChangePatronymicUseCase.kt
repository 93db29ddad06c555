/*
 * Queues a change that returns a copy of the profile DTO with the given patronymic and leaves
 * other fields untouched; it applies only when the queue runs.
 */
package app.profile4

import app.actions.ActionQueue
import app.profile.ProfileResponseDto

class ChangePatronymicUseCase(private val changeProfileRepository: ActionQueue) {

    fun setPatronymic(patronymic: String) {
        changeProfileRepository.enqueue {
            it.withPatronymic(patronymic)
        }
    }

    private fun ProfileResponseDto.withPatronymic(patronymic: String?) =
        copy(patronymic = patronymic)
}
