/*
 * Queues a change that sets sex and sexName together in one copy of the profile DTO, so a single
 * queued step updates both.
 */
package app.profile4

import app.actions.ActionQueue
import app.profile.ProfileResponseDto

class ChangeSexUseCase(private val changeProfileRepository: ActionQueue) {

    fun setSex(sex: String, sexName: String) {
        changeProfileRepository.enqueue {
            it.withSex(sex, sexName)
        }
    }

    private fun ProfileResponseDto.withSex(sex: String?, sexName: String?) =
        copy(sex = sex, sexName = sexName)
}
