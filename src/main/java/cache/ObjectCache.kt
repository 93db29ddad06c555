/*
 * Keeps objects in memory under string tags, with each access synchronized on the instance; absent
 * tags read as null, and storing null removes the tag.
 */
package cache

import java.util.concurrent.ConcurrentHashMap

class ObjectCache : MemoryCache {

    private val entries: MutableMap<String, Any> = ConcurrentHashMap()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    override fun <T> get(tag: String): T? {
        // T is erased, so this cast checks nothing here; a value of the wrong type fails later,
        // where the caller uses it.
        return entries[tag] as? T
    }

    @Synchronized
    override fun remove(tag: String) {
        entries.remove(tag)
    }

    /** Stores [data] under [tag]; a null value removes the entry instead. */
    @Synchronized
    override fun put(tag: String, data: Any?) {
        if (data == null) {
            remove(tag)
        } else {
            entries[tag] = data
        }
    }
}
