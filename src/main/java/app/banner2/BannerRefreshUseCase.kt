/*
 * Records a view in the local cache and, only on the call where the returned count is one, reads
 * the banner name and sends a dismiss event through the tracker. Both collaborators come in as
 * Dagger lazies and are wrapped in Kotlin lazy properties, so neither is resolved until
 * refreshBanner first needs it.
 */
package app.banner2

import banner2.BannerCache
import banner2.BannerTracker
import dagger.Lazy as DaggerLazy

class BannerRefreshUseCase(
    bannerNetworkLocalRepositoryLazy: DaggerLazy<BannerCache>,
    bannerNetworkRemoteRepositoryLazy: DaggerLazy<BannerTracker>
) {

    /**
     * Kotlin lazy caches the first get() result, so each Dagger provider is asked at most once per
     * instance, and the tracker is never resolved if no count of one is seen.
     */
    private val localRepository: Lazy<BannerCache> =
        lazy { provideLocalRepository(bannerNetworkLocalRepositoryLazy) }

    private val remoteRepository: Lazy<BannerTracker> =
        lazy { provideRemoteRepository(bannerNetworkRemoteRepositoryLazy) }

    private fun getLocalRepository(): BannerCache {
        return localRepository.value
    }

    private fun getRemoteRepository(): BannerTracker {
        return remoteRepository.value
    }

    suspend fun refreshBanner(bannerId: Long) {
        // The local write runs on every call; a count of 0, 2 or more skips both the name lookup
        // and the remote call.
        val viewCount = getLocalRepository().recordView(bannerId)

        // Reported to the remote side only when the local count is exactly one
        if (viewCount == 1) {
            val bannerName = getLocalRepository().getBannerName(bannerId)
            getRemoteRepository().recordDismissAsync(bannerId, bannerName)
        }
    }

    companion object {
        private fun provideLocalRepository(provider: DaggerLazy<BannerCache>): BannerCache {
            return provider.get()
        }

        private fun provideRemoteRepository(provider: DaggerLazy<BannerTracker>): BannerTracker {
            return provider.get()
        }
    }
}
