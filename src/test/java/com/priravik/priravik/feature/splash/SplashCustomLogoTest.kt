/*
 * A Robolectric test of the splash's custom logo: the app starts through AppStart against a
 * StandInBackend with the splash permission wizard turned off by a debug option. The logo's URL is
 * stored in preferences and a bitmap is put into Coil's memory cache under the same URL, so the
 * splash can show it without fetching it. The test then launches the splash and waits until the
 * logo container is visible and fully opaque, and the splash no longer holds its navigation back.
 */
package com.priravik.priravik.feature.splash

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.log.DebugOptionsLogger
import app.preferences.PreferenceStorage
import backend.StandInBackend
import backend.provided
import coil.ImageLoader
import coil.memory.MemoryCache
import com.priravik.priravik.feature.login.settle
import debugconfig.DebugOption
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart

/** The splash's custom logo (a holiday logo the server set): it takes the default logo's place. */
@RunWith(RobolectricTestRunner::class)
class SplashCustomLogoTest {

    /**
     * The backend must exist first: AppStart is built from its base URL.
     */
    private val backend = StandInBackend().start()
    private val start = AppStart(backend.baseUrl).start().also {
        // commit() writes synchronously, so the option is in place before any launch reads it.
        it.app.getSharedPreferences(DebugOptionsLogger.STORE, Context.MODE_PRIVATE).edit()
            .putBoolean(DebugOption.IsSplashPermissionDisabledOption.key, true).commit()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aStoredCustomLogoFadesInOnceTheDefaultLogoHasMoved() {
        // The stored URL and the cache key must be the same string for the cached bitmap to be
        // found.
        val url = "${backend.baseUrl}logo.png"
        provided<PreferenceStorage>("preferencesProvider").putString("custom_splash", url)
        // The !! fails if the loader has no memory cache; a 4 by 4 bitmap is enough to stand in
        // for the logo image.
        provided<ImageLoader>("imageLoaderProvider").memoryCache!![MemoryCache.Key(url)] =
            MemoryCache.Value(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))

        val splash = start.launch().launcher!!.get() as SplashScreen
        val logo = splash.binding.flCustomLogoContainer
        // Visible with alpha 1 means the fade-in has finished, not just started.
        settle(20_000) { logo.visibility == View.VISIBLE && logo.alpha == 1f }

        assertEquals(View.VISIBLE, logo.visibility)
        assertEquals(1f, logo.alpha)
        // The exit waits no longer.
        assertFalse(splash.isNavigationPending)
    }
}
