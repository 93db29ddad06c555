/*
 * Tests WebViewFragmentViewModel with its collaborators built directly. The inputs are the dataset
 * bundle as arguments, a URL builder fed by a real DeviceManager, a stored auth session and a
 * language handler. The deeplink and page-action use cases get a Lazy that throws if it is ever
 * read. Each test reads the values the model exposes, idling the main looper after handleUrl
 * before reading.
 */
package com.priravik.feature.webview.ui

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import account.StorageFactory
import app.account.AuthSession
import app.auth3.AuthPreferences
import app.user.GetUserUseCase
import app.webview.WebViewGetDatasetFromDeeplinkUseCase
import app.webview.WebViewSendActionUseCase
import app.webview.WebViewUrlBuilder
import app.webview2.WebViewDataset
import buildconfig.BuildConfiguration
import dagger.Lazy
import device.DeviceManager
import language.LanguageHandlerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import web.browser.toBundle

/** What the web page screen opens for the address it is given, and the page's own commands. */
@RunWith(RobolectricTestRunner::class)
class WebViewFragmentViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val device = DeviceManager(context)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A Lazy that throws on get, so any path that reaches the deeplink or page-action use cases
     * fails the test.
     */
    private fun <T> unused(): Lazy<T> = Lazy { error("no app link or page action in this test") }

    private fun viewModel(arguments: Bundle?): WebViewFragmentViewModel {
        val auth = AuthPreferences({ StorageFactory.accountStorage(context) }, { StorageFactory.longTermAccountStorage(context) })
        // Stores a session whose auth key key-1 and location id 42 are what the URL placeholders
        // are later filled with.
        auth.setUser(AuthSession("79990001122", 1L, "key-1", null, AuthSession.UserLocation(id = 42), null, null, null))
        return WebViewFragmentViewModel(
            arguments, BuildConfiguration(0),
            WebViewGetDatasetFromDeeplinkUseCase(unused(), unused()),
            WebViewSendActionUseCase(unused()),
            WebViewUrlBuilder({ device }, { GetUserUseCase { auth } }, { LanguageHandlerImpl(context) }),
        )
    }

    @Test
    fun theGivenAddressIsOpenedWithTheRidersValuesInItsPlaceholders() {
        val page = WebViewDataset("https://pay.example.test/card?key=#authKey#&d=#udid#&c=#city#", customTitle = "Card")
        val opened = viewModel(page.toBundle(Bundle())).dataset.value!!

        // #authKey# becomes key-1 from the session, #udid# becomes the device id, and #city#
        // becomes the location id 42; the custom title passes through unchanged.
        assertEquals("https://pay.example.test/card?key=key-1&d=${device.deviceId}&c=42", opened.url)
        assertEquals("Card", opened.customTitle)
    }

    @Test
    fun aBlankOrMissingAddressClosesThePage() {
        // An empty address and missing arguments both set message to an empty string, which is
        // what the page-closing path sets as well.
        assertEquals("", viewModel(WebViewDataset("").toBundle(Bundle())).message.value)
        assertEquals("", viewModel(null).message.value)
    }

    @Test
    fun pageCommandsAreTakenAndOtherAddressesLoad() {
        val vm = viewModel(WebViewDataset("https://example.test").toBundle(Bundle()))

        // handleUrl returns true for commands it consumes, here externalurl and closebrowser, and
        // false otherwise; toast2 still sets toast while returning false.
        assertTrue(vm.handleUrl("https://example.test/app:externalurl('https://other.test')"))
        idle()
        assertEquals("https://other.test", vm.externalUrl.value)
        assertTrue(vm.handleUrl("app:closebrowser"))
        idle()
        assertEquals("", vm.message.value)
        assertFalse(vm.handleUrl("app:toast2('Saved')"))
        idle()
        assertEquals("Saved", vm.toast.value)
        assertFalse(vm.handleUrl("https://example.test/next"))
        // A plain address returns false and leaves closeApp unset.
        assertNull(vm.closeApp.value)
    }
}
