/*
 * Fills an InMemoryBannerCache with one banner for the "order" action. It then builds
 * BannerNetworkViewModel from the four banner use cases over that cache and a
 * BannerRemoteRepository on StandInBackend. The test follows the view model's state from show to
 * close. The await helper polls because the state changes only after main-looper work has run.
 */
package app.banner2

import android.os.Looper
import app.banner.BannerNetworkViewModel
import app.banner.BannerState
import app.linkitems.Result
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import banner.BannerContentLinkResponseDto
import banner.BannerContentResponseDto
import banner.BannerResponseDto
import banner2.BannerRemoteRepository
import banner2.InMemoryBannerCache
import dagger.Lazy
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The banners kept for the screens' actions: one is shown until the rider closes it. */
@RunWith(RobolectricTestRunner::class)
class BannerUseCasesTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /**
     * Polls read until it returns non-null, idling Robolectric's main looper and waiting 20 ms
     * between tries. withTimeout fails the test after 10 seconds if the value never comes.
     */
    private fun <T> await(read: () -> T?): T = runBlocking {
        withTimeout(10_000) { var value = read(); while (value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20); value = read() }; value }
    }

    @Test
    fun aBannerIsShownForItsActionUntilTheRiderClosesIt() {
        val cache = InMemoryBannerCache()
        val remote = BannerRemoteRepository(Lazy { appTransport() }, Lazy { backend.hosts() })
        cache.updateBanners(listOf(BannerResponseDto("order", BannerContentResponseDto(bannerId = 7, title = "Ride for less",
            link = BannerContentLinkResponseDto("https://example.org/promo", true)))))
        val banners = GetBannerByActionUseCase(Lazy { cache })
        val screen = BannerNetworkViewModel(banners, BannerRefreshUseCase(Lazy { cache }, Lazy { remote }),
            BannerUpdateUseCase(Lazy { cache }, Lazy { remote }), BannerViewUseCase(Lazy { cache }, Lazy { remote }))

        screen.showBanner("order")
        // The shown content must be the banner put into the cache above: its title and link url
        // are compared below.
        val shown = await { screen.state.value as? BannerState.Show }
        assertEquals("Ride for less", shown.content.title)
        assertEquals("https://example.org/promo", shown.content.link.url)

        screen.closeBanner()
        await { screen.state.value as? BannerState.Close }
        // After closing, the cache is expected to hold no banner for the action, so getBanner
        // gives Result.Failure.
        assertTrue(banners.getBanner("order") is Result.Failure)
    }
}
