/*
 * Queues a change that sets the portrait photo id in a copy of the profile DTO, applied only when
 * the queued changes run.
 */
package app.profile4

import app.actions.ActionQueue
import app.profile.ProfileResponseDto

class ChangePortraitPhotoUseCase(private val changeProfileRepository: ActionQueue) {

    fun setPortraitPhotoId(portraitPhotoId: String) {
        changeProfileRepository.enqueue {
            it.withPortraitPhotoId(portraitPhotoId)
        }
    }

    /**
     * The belongsToId argument is stored as portraitPhotoId.
     */
    private fun ProfileResponseDto.withPortraitPhotoId(belongsToId: String?) =
        copy(portraitPhotoId = belongsToId)
}
