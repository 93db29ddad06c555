/*
 * Handles a banner click in three steps: a local click is recorded, the banner name is read from
 * the cache, and the click is sent to the tracker with that name. Dependencies are resolved lazily
 * on first use and then kept for the instance.
 */
package app.banner2

import banner2.BannerCache
import banner2.BannerTracker
import dagger.Lazy as DaggerLazy

class BannerViewUseCase(
    bannerNetworkLocalRepositoryLazy: DaggerLazy<BannerCache>,
    bannerNetworkRemoteRepositoryLazy: DaggerLazy<BannerTracker>
) {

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

    /**
     * The local write comes before the remote call, so an exception from the tracker leaves the
     * click already recorded locally.
     */
    suspend fun recordBannerView(bannerId: Long) {
        getLocalRepository().recordClick(bannerId)
        val bannerName = getLocalRepository().getBannerName(bannerId)
        getRemoteRepository().recordClickAsync(bannerId, bannerName)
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
