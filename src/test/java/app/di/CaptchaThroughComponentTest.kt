/*
 * Starts the app's androidx.startup initializers by hand, then takes the WebCaptchaInterceptor
 * from the app component's response interceptors and feeds it a 403 response flagged with
 * X-Captcha-Required. The interception runs on its own thread while the test thread keeps draining
 * the main looper, so anything it waits on that is posted there can run. The test passes when the
 * very response that asked for a captcha comes back within ten seconds.
 */
package app.di

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import captcha.WebCaptchaInterceptor
import com.priravik.feature.captcha.initializer.WebCaptchaInitializer
import com.priravik.priravik.PriravikApplication
import dagger.hilt.android.EntryPointAccessors
import http.Request2
import http.Response2
import interceptor.ResponseInterceptor
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptchaThroughComponentTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aResponseAskingForACaptchaIsAnsweredByTheManagerTheStartBuilt() {
        // Android starts the manifest's startup provider at process start; Robolectric leaves that out.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // With the cached AppInitializer cleared just before, the provider's onCreate discovers
        // and runs the manifest's initializers on a fresh instance under the standard
        // androidx-startup authority.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // Eager initialization means WebCaptchaInitializer ran from the provider, not on demand.
        assertTrue(AppInitializer.getInstance(app).isEagerlyInitialized(WebCaptchaInitializer::class.java))
        val entryPoint = EntryPointAccessors.fromApplication(app, WebCaptchaInitializer.CaptchaEntryPoint::class.java)
        // Two reads through the entry point must give the same manager instance.
        assertSame(entryPoint.captchaManager, entryPoint.captchaManager)
        Robolectric.buildActivity(Activity::class.java).setup()

        val component = PriravikApplication.getAppComponent()
        // The provider field is read by reflection after being made accessible; renaming the field
        // breaks this test at run time.
        val field = component.javaClass.getDeclaredField("responseInterceptorsProvider").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val interceptors = (field.get(component) as Provider<Set<ResponseInterceptor>>).get()
        // single() fails the test if there is no captcha interceptor or more than one.
        val captcha = interceptors.filterIsInstance<WebCaptchaInterceptor>().single()

        val asked = Response2(403, "", Request2(Request2.Method.Post, "login", body = "{\"phone\":\"79990001122\"}"),
            mapOf("X-Captcha-Required" to "true"))
        val result = AtomicReference<Response2>()
        // The proceed lambda throws, so the test fails if the interceptor tries to send the
        // request again.
        Thread { result.set(runBlocking { captcha.intercept(asked) { error("no token, no second request") } }) }.start()
        // The interceptor waits for the manager that listens on the same login state: with no captcha
        // page in this build it answers with no token, and the response asking for one is returned.
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 10 ms until a result arrives or ten seconds pass, idling the main looper
        // each round.
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The same instance must come back, not just an equal response.
        assertSame(asked, result.get())
    }
}
