/*
 * Queues a change that copies the profile DTO with a new name; nothing changes until the queued
 * changes are run.
 */
package app.profile4

import app.actions.ActionQueue
import app.profile.ProfileResponseDto

class ChangeNameUseCase(private val changeProfileRepository: ActionQueue) {

    fun setName(name: String) {
        changeProfileRepository.enqueue {
            it.withName(name)
        }
    }

    private fun ProfileResponseDto.withName(name: String?) =
        copy(name = name)
}
