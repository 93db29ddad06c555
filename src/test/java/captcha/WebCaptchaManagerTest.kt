/*
 * Builds a WebCaptchaManager over a LoginStateHolder and a setting source holding only the captcha
 * HTML template, then posts a LoginState.Request. The manager should open a popup whose WebView
 * loads the template with its {lang} placeholder filled in. Through the page's JavaScript bridge,
 * the test reads the site key and posts a token. That should write the token back to the state,
 * close the popup and record one analytics event. Each step that hands work to the main looper
 * needs an idle() call before the test can see its effect.
 */
package captcha

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.log.NullLogger
import app.login3.LoginState
import app.login3.LoginStateHolder
import app.settings2.StringParameters
import app.source.SettingSource
import app.source.SourceKey
import app.source.SourceValue
import buildconfig.BuildConfiguration
import com.priravik.priravik.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import language.LanguageHandlerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/**
 * A captcha asked for during login is shown over the started screen; the token the page posts
 * goes back to the login state.
 */
@RunWith(RobolectricTestRunner::class)
class WebCaptchaManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Serves only the captchaHtmlTemplate key; any other key gives SourceValue.Empty. load and
     * save do nothing, so the values never change.
     */
    private val template = object : SettingSource {
        val values = mapOf(SourceKey("captchaHtmlTemplate") to SourceValue.Value("<html lang=\"{lang}\"></html>"))
        override val name = "priravik"
        override val all get() = values
        override suspend fun load() {}
        override suspend fun save() {}
        override fun size() = values.size
        override fun get(key: SourceKey) = values[key] ?: SourceValue.Empty
    }

    @Test
    fun theTokenThePagePostsAnswersTheLoginRequest() {
        val events = mutableListOf<String>()
        val state = LoginStateHolder()
        val languages = LanguageHandlerImpl(context)
        // The manager is not kept. The test sees its work only through the state, the popup and
        // the events list that its EventHandler fills.
        WebCaptchaManager(context, MainScope(), Dispatchers.Main, BuildConfiguration(siteKey = "site"), NullLogger(),
            EventHandler { event: AnalyticsEvent2 -> events += event.name }, state, StringParameters { setOf(template) },
            languages)
        // Starts an activity first, so the popup has a screen to open over.
        Robolectric.buildActivity(Activity::class.java).setup()

        state.setState(LoginState.Request("99990001122"))
        shadowOf(Looper.getMainLooper()).idle()

        val popup = shadowOf(context as android.app.Application).latestPopupWindow
        assertTrue(popup.isShowing)
        val page = popup.contentView.findViewById<WebView>(R.id.webView)
        // The content view is laid out and the looper idled before the page's loaded HTML is
        // checked.
        popup.contentView.layout(0, 0, 100, 100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("<html lang=\"${languages.currentLanguage.code}\"></html>",
            Shadow.extract<ShadowWebView>(page).lastLoadDataWithBaseURL.data)
        // The bridge is read by reflection through its registered name, RecaptchaJsBind; its
        // methods are also called by reflection, by name.
        val bridge: Any = Shadow.extract<ShadowWebView>(page).getJavascriptInterface("RecaptchaJsBind")
        assertEquals("site", bridge.javaClass.getMethod("getSiteKey").invoke(bridge))

        bridge.javaClass.getMethod("postToken", String::class.java).invoke(bridge, "token-1")
        shadowOf(Looper.getMainLooper()).idle()

        // first() returns the state's current value, which should have changed from the request to
        // the response.
        assertEquals(LoginState.Response("token-1"), runBlocking { state.state.first() })
        assertTrue(!popup.isShowing)
        // Exactly one event is recorded for the whole flow.
        assertEquals(listOf("sCaptchaSuccessPassed"), events)
    }
}
