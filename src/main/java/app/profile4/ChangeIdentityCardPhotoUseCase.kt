/*
 * Enqueues an edit that sets only the identity card photo id on the queued profile response.
 */
package app.profile4

import app.actions.ActionQueue

class ChangeIdentityCardPhotoUseCase(
    private val changeProfileRepository: ActionQueue
) {

    fun updateIdentityCardPhoto(identityCardPhotoId: String) {
        changeProfileRepository.enqueue { response ->
            response.copy(identityCardPhotoId = identityCardPhotoId)
        }
    }
}
