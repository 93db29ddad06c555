package cache

/** An in-memory store of values under string tags, shared by the repositories. */
interface MemoryCache {
    operator fun <T> get(tag: String): T?

    fun put(tag: String, data: Any?)

    fun remove(tag: String)
}
