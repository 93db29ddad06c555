package app.banner2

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
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The banners kept for the screens' actions: one is offered until the rider taps it. */
@RunWith(RobolectricTestRunner::class)
class BannerUseCasesTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aBannerIsOfferedForItsActionUntilItIsTapped() = runBlocking {
        val cache = InMemoryBannerCache()
        val remote = BannerRemoteRepository(Lazy { appTransport() }, Lazy { backend.hosts() })
        cache.updateBanners(listOf(BannerResponseDto("order", BannerContentResponseDto(bannerId = 7, title = "Ride for less",
            link = BannerContentLinkResponseDto("https://example.org/promo", true)))))
        val banners = GetBannerByActionUseCase(Lazy { cache })

        val offered = banners.getBanner("order") as Result.Success
        assertEquals("Ride for less", offered.data.title)
        assertEquals("https://example.org/promo", offered.data.link.url)

        BannerViewUseCase(Lazy { cache }, Lazy { remote }).recordBannerView(7)
        assertTrue(banners.getBanner("order") is Result.Failure)
    }
}
