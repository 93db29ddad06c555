/*
 * Reads a banner's name from the local cache and passes it, with the id, to the tracker's view
 * recording, with no count check or local write.
 */
package app.banner2

import banner2.BannerCache
import banner2.BannerTracker
import dagger.Lazy as DaggerLazy

class BannerUpdateUseCase(
    bannerNetworkLocalRepositoryLazy: DaggerLazy<BannerCache>,
    bannerNetworkRemoteRepositoryLazy: DaggerLazy<BannerTracker>
) {

    /**
     * Both wrappers defer the Dagger get() until updateBanner first runs, then reuse that instance
     * for every later call.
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

    /**
     * The name is read first because the tracker takes it as an argument; whatever getBannerName
     * returns is forwarded unchanged.
     */
    suspend fun updateBanner(bannerId: Long) {
        val bannerName = getLocalRepository().getBannerName(bannerId)
        getRemoteRepository().recordViewAsync(bannerId, bannerName)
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
