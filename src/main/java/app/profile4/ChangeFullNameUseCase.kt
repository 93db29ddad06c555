/*
 * Enqueues one edit that copies all four name values onto the profile response together, so they
 * are never applied separately.
 */
package app.profile4

import app.actions.ActionQueue
import dagger.Lazy

class ChangeFullNameUseCase(
    changeProfileRepositoryLazy: Lazy<ActionQueue>
) {

    /**
     * Resolved on first access rather than at construction.
     */
    private val repository by lazy { changeProfileRepositoryLazy.get() }

    fun changeFullName(surname: String, name: String, patronymic: String, withoutPatronymic: Boolean) {
        repository.enqueue { response ->
            response.copy(
                surname = surname,
                name = name,
                patronymic = patronymic,
                withoutPatronymic = withoutPatronymic,
            )
        }
    }
}
