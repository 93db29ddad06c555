/*
 * Exercises the two web page activities under Robolectric. A link passed to openInsideApp starts
 * an intent that resolves to WebViewActivity, and the order action button bound with
 * bindActionButton opens HtmlActivity. Each test builds the activity from the intent that was
 * actually started and finds the WebView as the first child of webViewContainer. It then calls
 * that WebView's client by hand to act as the page, idling the main looper before each check.
 */
package com.priravik.feature.webview.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import app.order.util.bindActionButton
import app.text.openInsideApp
import com.priravik.feature.widget.OrderActionButtonView
import com.priravik.priravik.R
import domain.model.ButtonFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's web page screens: a link the app opens inside lands on the web page, the order's warning button on its HTML page. */
@RunWith(RobolectricTestRunner::class)
class WebPageScreensTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Takes the next activity intent started from the application context; each call consumes one,
     * so it is called once per start.
     */
    private fun startedIntent(): Intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    /**
     * Idles first so the WebView is in place; it expects the WebView as child 0 of
     * webViewContainer, and the cast throws if that child is something else.
     */
    private fun pageOf(screen: Activity): WebView {
        idle()
        return screen.findViewById<android.view.ViewGroup>(R.id.webViewContainer).getChildAt(0) as WebView
    }

    @Test
    fun aLinkOpenedInsideTheAppIsLoadedAndThePagesMessageClosesItWithThatResult() {
        assertTrue(openInsideApp(context, "https://pay.example.test/card", context.packageName))
        val link = startedIntent()
        // Resolving the intent shows that the manifest routes it to WebViewActivity, beyond
        // openInsideApp merely returning true.
        assertEquals(WebViewActivity::class.java.name, context.packageManager.resolveActivity(link, 0)?.activityInfo?.name)

        val controller = Robolectric.buildActivity(WebViewActivity::class.java, link).setup()
        val page = pageOf(controller.get())
        assertEquals("https://pay.example.test/card", shadowOf(page).lastLoadedUrl)

        // The page asks to close with a message: the screen hands it back to its caller.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://pay.example.test/app:toast('Card%20added')")
        idle()
        assertTrue(controller.get().isFinishing)
        // The app:toast command's percent-encoded text is decoded, so Card%20added comes back as
        // Card added in the message extra, with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        assertEquals("Card added", shadowOf(controller.get()).resultIntent.getStringExtra("message"))
        controller.destroy()
    }

    @Test
    fun aPageRecreatedWithItsScreenStillClosesItWithItsMessage() {
        assertTrue(openInsideApp(context, "https://pay.example.test/card", context.packageName))
        // recreate() rebuilds the activity as after a configuration change; the new instance's
        // client must still finish the screen on the command.
        val controller = Robolectric.buildActivity(WebViewActivity::class.java, startedIntent()).setup().recreate()
        val page = pageOf(controller.get())
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://pay.example.test/app:toast('Card%20added')")
        idle()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun theOrdersWarningButtonOpensItsPageUnderItsHeader() {
        // The order panel binds the button with its own screen as the context.
        val panel = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = OrderActionButtonView(panel)
        // Of the ButtonFlags values, the second ends up as the toolbar title and the third as the
        // loaded page; the three lambdas are empty handlers.
        button.bindActionButton(panel, ButtonFlags("Why this price?", "High demand", "https://example.test/why"), {}, {}, {})
        button.callOnClick()

        // The intent is taken from the panel's shadow because the button starts the screen from
        // the panel activity passed to bindActionButton.
        val controller = Robolectric.buildActivity(HtmlActivity::class.java, shadowOf(panel).nextStartedActivity).setup()
        val page = pageOf(controller.get())
        assertEquals("https://example.test/why", shadowOf(page).lastLoadedUrl)
        // The page-finished callback is called by hand, and the header is checked only after it.
        shadowOf(page).webViewClient.onPageFinished(page, "https://example.test/why")
        assertEquals("High demand", controller.get().findViewById<Toolbar>(R.id.toolbar).title.toString())
        controller.destroy()
    }
}
