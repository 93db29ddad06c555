/*
 * Feeds the cache one banner list and then an empty one, showing that an update replaces the
 * stored banners rather than merging. A banner id the cache does not know has an empty string as
 * its name.
 */
package banner2

import banner.BannerContentResponseDto
import banner.BannerResponseDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The banner cache the banner fetch reads: banners by action, views and clicks counted per banner id. */
@RunWith(RobolectricTestRunner::class)
class InMemoryBannerCacheTest {
    private val cache = InMemoryBannerCache()

    @Test
    fun bannersAreFoundByActionAndIdAndReplacedOnUpdate() {
        cache.updateBanners(listOf(BannerResponseDto("promo", BannerContentResponseDto(bannerId = 7, title = "Ride"))))
        assertEquals("Ride", cache.get("promo")?.title)
        assertEquals("promo", cache.getBannerName(7))
        assertEquals("", cache.getBannerName(8))

        cache.updateBanners(emptyList())
        assertNull(cache.get("promo"))
    }

    @Test
    fun viewsAndClicksAreCountedPerBanner() {
        // recordView returns the new total for that id: 1, then 2 for id 7, and 1 for id 8, each
        // counted separately. Click counts start at 0.
        assertEquals(1, cache.recordView(7))
        assertEquals(2, cache.recordView(7))
        assertEquals(1, cache.recordView(8))
        cache.recordClick(7)
        cache.recordClick(7)
        assertEquals(2, cache.getClickCount(7))
        assertEquals(0, cache.getClickCount(8))
    }
}
