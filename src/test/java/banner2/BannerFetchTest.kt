/*
 * Seeds the backend with the banner switch on and two banners, one for the active-order place and
 * one for the menu. It signs in, runs the auth interactor to get its login job, waits for that
 * job, and then polls the component's banner cache. The menu banner must stay absent from the
 * cache.
 */
package banner2

import app.trips2.AuthInteractor
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With the server's banner switch on, the login fetches the active-order place's banner (BannersGet) into the app's banner cache. */
@RunWith(RobolectricTestRunner::class)
class BannerFetchTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theLoginFetchesTheBannerOfTheActiveOrderPlace() {
        backend.state.parameters["NEED_SHOW_ADVERTISING_BANNERS"] = "true"
        backend.state.banners["mobile.views.active_order"] =
            BackendState.Banner(77, "mobile.views.active_order", "Rides to the airport", "Fixed price", true)
        backend.state.banners["mobile.views.menu"] = BackendState.Banner(78, "mobile.views.menu", "Not asked for", null, false)
        backend.startSignedIn("79990007797")
        // auth() must return a job here; the !! fails the test if it returns null.
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }

        val cache = provided<BannerCache>("bannerCacheProvider")
        // The cache may fill after the login job ends, so it is polled before being read.
        settle { cache.get("mobile.views.active_order") != null }
        assertEquals("Rides to the airport", cache.get("mobile.views.active_order")?.title)
        // The server's id 77 is kept as the Long bannerId.
        assertEquals(77L, cache.get("mobile.views.active_order")?.bannerId)
        assertEquals(null, cache.get("mobile.views.menu"))
    }
}
