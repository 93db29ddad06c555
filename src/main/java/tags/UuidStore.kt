package tags

import sw.f_2

interface UuidStore {
    /**
     * The interface sets no rule for duplicate adds or removing absent uuids.
     */
    fun add(uuid: String)
    fun remove(uuid: String)
    fun get(): f_2<String>
    fun clear()
}
