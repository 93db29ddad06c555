/*
 * Adds a push dialog's non-blank uuid to a UuidStore, which is taken from the Dagger Lazy on first
 * use.
 */
package app.push

import dagger.Lazy
import tags.UuidStore

/**
 * Сохраняет uuid push-диалога в репозиторий
 */
class PushDialogDismisser(pushDialogRepositoryLazy: Lazy<UuidStore>) {

    private val dialogRepositoryLazy = lazy { pushDialogRepositoryLazy.get() }
    private val dialogRepository: UuidStore
        get() = dialogRepositoryLazy.value

    fun dismissDialog(uuid: String) {
        if (!uuid.isBlank()) dialogRepository.add(uuid)
    }
}
