/*
 * Queues a profile edit that sets the withoutPatronymic flag; it applies when queued actions are
 * folded over the profile state.
 */
package app.profile4

import app.actions.ActionQueue

class ChangePatronymicUseCase2(
    private val changeProfileRepository: ActionQueue
) {

    fun changePatronymic(withoutPatronymic: Boolean) {
        changeProfileRepository.enqueue { action ->
            action.copy(withoutPatronymic = withoutPatronymic)
        }
    }

}
