/*
 * Holds the latest banner list in memory keyed by action, plus per-ID view and click counters. The
 * counters are kept apart from the list, so replacing banners through updateBanners leaves
 * existing counts in place. Lookup by action is a map read, while lookup by ID scans the current
 * banners.
 */
package banner2

import banner.BannerContentResponseDto
import banner.BannerResponseDto

class InMemoryBannerCache : BannerCache {

    // Текущие баннеры в кэше
    private var currentBanners: Map<String, BannerResponseDto> = emptyMap()

    // Количество просмотров по ID баннера
    private val bannerViewCounts: MutableMap<Long, Int> = mutableMapOf()

    // Количество кликов по ID баннера
    private val bannerClickCounts: MutableMap<Long, Int> = mutableMapOf()

    override fun updateBanners(
        newBanners: List<BannerResponseDto>
    ) {
        // A null action becomes the empty key, and for duplicate actions the last banner in the
        // list wins.
        currentBanners = newBanners.associateBy { it.action.orEmpty() }
    }

    override fun recordView(bannerId: Long): Int = (bannerViewCounts[bannerId] ?: 0).plus(1).also { count ->
        bannerViewCounts[bannerId] = count
    }

    override fun getClickCount(bannerId: Long): Int {
        return bannerClickCounts[bannerId] ?: 0
    }

    override fun getBannerName(bannerId: Long): String {
        return currentBanners.values.find { it.data?.bannerId == bannerId }?.action.orEmpty()
    }

    override fun recordClick(bannerId: Long) {
        val currentClicks = bannerClickCounts[bannerId] ?: 0
        bannerClickCounts[bannerId] = currentClicks + 1
    }

    override fun get(action: String): BannerContentResponseDto? = currentBanners[action]?.data
}
