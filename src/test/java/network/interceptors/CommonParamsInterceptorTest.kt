/*
 * Checks the interceptor that adds shared query parameters and a header to each request. Its
 * collaborators arrive as lambdas. Location is a dynamic proxy that answers only getLastLocation,
 * from the mutable fix field, and the language handler reads the mutable language field. Each test
 * sets those fields before it calls intercept.
 */
package network.interceptors

import androidx.test.core.app.ApplicationProvider
import buildconfig.BuildConfiguration
import device.DeviceManager
import geo.GeoLocation
import http.Request2
import kotlinx.coroutines.runBlocking
import language.Language
import language.LanguageHandler
import location.LocationCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class CommonParamsInterceptorTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private var fix: GeoLocation? = null
    /**
     * Any other LocationCenter method throws, so the test fails if the interceptor starts to call
     * more of it.
     */
    private val location = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LocationCenter::class.java)) { _, method, _ ->
        if (method.name == "getLastLocation") fix else throw UnsupportedOperationException(method.name)
    } as LocationCenter
    private var language = Language("en", "en-US")
    private val interceptor = CommonParamsInterceptor(
        { BuildConfiguration(version = "5.1") }, { DeviceManager(context) }, { location },
        { object : LanguageHandler { override val currentLanguage get() = language } }
    )

    @Test
    fun everyRequestCarriesTheDeviceAndAppButItsOwnValuesWin() = runBlocking {
        val request = Request2(Request2.Method.Get, "http://127.0.0.1/Services/Public.svc/Hello",
            queryParams = mapOf("locale" to "fr-FR"))
        val sent = interceptor.intercept(request)
        assertEquals("android", sent.queryParams["platform"])
        assertEquals("5.1", sent.queryParams["version"])
        assertEquals("fr-FR", sent.queryParams["locale"])
        // rt must be six digits, a dot, and three digits, for example 123456.789.
        assertTrue(sent.queryParams.getValue("rt").matches(Regex("\\d{6}\\.\\d{3}")))
        // fix is still null here, so no coordinates may be added.
        assertFalse("latitude" in sent.queryParams)
        // The timeout header is added as the string "10".
        assertEquals("10", sent.headers["X-Client-RequestTimeout"])
    }

    @Test
    fun theLastFixAndAKnownLanguageAreSentOnlyWhenThere() = runBlocking {
        fix = GeoLocation(latitude = 55.75, longitude = 37.61, accuracy = 12f)
        // Empty language codes count as unknown, so no locale parameter is added.
        language = Language("", "")
        val sent = interceptor.intercept(Request2(Request2.Method.Get, "http://127.0.0.1/"))
        // The fix's latitude and longitude are read from the proxy on this call and sent as text.
        assertEquals("55.75", sent.queryParams["latitude"])
        assertEquals("37.61", sent.queryParams["longitude"])
        assertFalse("locale" in sent.queryParams)
    }
}
