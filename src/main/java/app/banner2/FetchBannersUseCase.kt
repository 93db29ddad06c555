/*
 * Refreshes the local banner cache from the remote source, but only when a system boolean
 * parameter enables advertising banners. It reads the parameter first, then fetches banners for
 * one fixed place code and writes the results into the cache. All three dependencies are lazy, so
 * when the parameter is off neither the cache nor the tracker is ever resolved.
 */
package app.banner2

import app.settings2.BooleanParameters
import banner2.BannerCache
import banner2.BannerTracker
import dagger.Lazy as DaggerLazy

class FetchBannersUseCase(
    bannerNetworkLocalRepositoryLazy: DaggerLazy<BannerCache>,
    bannerNetworkRemoteRepositoryLazy: DaggerLazy<BannerTracker>,
    getBooleanSystemParameterProviderLazy: DaggerLazy<BooleanParameters>
) {

    private val localRepository: Lazy<BannerCache> =
        lazy { provideLocalRepository(bannerNetworkLocalRepositoryLazy) }

    private val remoteRepository: Lazy<BannerTracker> =
        lazy { provideRemoteRepository(bannerNetworkRemoteRepositoryLazy) }

    private val parameterProvider: Lazy<BooleanParameters> =
        lazy { provideParameterProvider(getBooleanSystemParameterProviderLazy) }

    private fun getLocalRepository(): BannerCache {
        return localRepository.value
    }

    private fun getRemoteRepository(): BannerTracker {
        return remoteRepository.value
    }

    private fun getParameterProvider(): BooleanParameters {
        return parameterProvider.value
    }

    suspend fun execute() {
        // A missing parameter counts as false, so nothing is fetched unless the flag is set to
        // true.
        val needShowAdvertisingBanners = getParameterProvider()
            .getBoolean("NEED_SHOW_ADVERTISING_BANNERS", false)

        if (!needShowAdvertisingBanners) return

        val bannerCache = getLocalRepository()
        val placeCodes = listOf("mobile.views.active_order")
        // The request always carries exactly one place code.
        val banners = getRemoteRepository().fetchBannerResult(placeCodes)

        // If the fetch result or its results field is null, updateBanners still runs, with an
        // empty list.
        bannerCache.updateBanners(banners?.results ?: emptyList())
    }

    companion object {
        private fun provideLocalRepository(provider: DaggerLazy<BannerCache>): BannerCache {
            return provider.get()
        }

        private fun provideRemoteRepository(provider: DaggerLazy<BannerTracker>): BannerTracker {
            return provider.get()
        }

        private fun provideParameterProvider(provider: DaggerLazy<BooleanParameters>): BooleanParameters {
            return provider.get()
        }
    }
}
