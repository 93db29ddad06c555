/*
 * A named store of keyed setting values, loaded and saved asynchronously.
 */
package app.source

interface SettingSource {
    val name: String

    val all: Map<SourceKey, SourceValue>

    suspend fun load()

    suspend fun save()

    fun size(): Int

    operator fun get(key: SourceKey): SourceValue
}
