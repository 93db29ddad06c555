/*
 * Clears the queued profile edits, resolving the queue lazily on the first call.
 */
package app.profile4

import app.actions.ActionQueue
import dagger.Lazy

class ProfileCacheCleaner(
    changeProfileRepositoryLazy: Lazy<ActionQueue>
) {

    private val repository by lazy {
        changeProfileRepositoryLazy.get()
    }

    fun clearCache() {
        repository.clear()
    }
}
