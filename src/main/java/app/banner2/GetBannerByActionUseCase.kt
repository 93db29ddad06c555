/*
 * Looks up cached content by action key, maps it through ChatMapper, and returns a Result that
 * fails with a null payload when nothing is cached, the mapping gives null, or the banner already
 * has clicks.
 */
package app.banner2

import app.linkitems.Result
import app.mapping.ChatMapper
import banner3.Banner
import banner2.BannerCache
import dagger.Lazy as DaggerLazy

class GetBannerByActionUseCase(
    bannerNetworkLocalRepositoryLazy: DaggerLazy<BannerCache>
) {

    private val localRepository: Lazy<BannerCache> =
        lazy { provideLocalRepository(bannerNetworkLocalRepositoryLazy) }

    private fun getLocalRepository(): BannerCache {
        return localRepository.value
    }

    fun getBanner(action: String): Result<Banner> {
        // A missing cache entry returns at once, before any mapping or click-count lookup.
        val content = getLocalRepository().get(action) ?: return Result.Failure(null)

        val banner = ChatMapper.toChat(content)

        // A banner is returned only while its local click count is zero
        return if (banner != null && getLocalRepository().getClickCount(banner.bannerId) == 0) {
            Result.Success(banner)
        } else {
            Result.Failure(null)
        }
    }

    companion object {
        private fun provideLocalRepository(provider: DaggerLazy<BannerCache>): BannerCache {
            return provider.get()
        }
    }
}
