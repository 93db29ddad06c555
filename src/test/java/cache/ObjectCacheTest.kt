/*
 * Checks through the MemoryCache interface that putting null for a key removes its entry, just as
 * remove does, so a later typed get returns null.
 */
package cache

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ObjectCacheTest {
    @Test
    fun puttingNullRemovesTheEntry() {
        val cache: MemoryCache = ObjectCache()
        cache.put("Trips", listOf(1, 2))
        assertEquals(listOf(1, 2), cache.get<List<Int>>("Trips"))
        cache.put("Trips", null)
        assertNull(cache.get<List<Int>>("Trips"))
        cache.put("Favorites", "x")
        cache.remove("Favorites")
        assertNull(cache.get<String>("Favorites"))
    }
}
