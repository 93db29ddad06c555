/*
 * Contract to add, remove and clear UUID strings, read back as a Flow.
 */
package tags

import kotlinx.coroutines.flow.Flow

interface UuidStore {
    fun add(uuid: String)
    fun remove(uuid: String)
    fun get(): Flow<String>
    fun clear()
}
