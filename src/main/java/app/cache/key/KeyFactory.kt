package app.cache.key

import options.ConfirmDriverViewModelFactory

/** Handles converting data of type [T] into a cache key. */
interface KeyFactory<in T> {

    /**
     * Convert [data] into a cache key. Return null if a cache key cannot be made.
     */
    fun key(data: T, options: ConfirmDriverViewModelFactory): String?
}
