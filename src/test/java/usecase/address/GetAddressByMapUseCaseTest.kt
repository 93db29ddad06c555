/*
 * Tests that the map-centre lookup turns a nearby-search answer into a RouteAddress, and that a
 * refusal or a missing point becomes a failure. A fake PoiService records each searchNearby call's
 * coordinates, category and order guid in `asked`, and answers every call with one fixed status
 * code, body and traceresponse header. The use case is built over that service, a fixed order guid
 * and a user read from Robolectric-backed preferences. The second test makes two calls on the same
 * `asked`, so the list's size shows whether the null-latitude call reached the service.
 */
package usecase.address

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.auth3.AuthPreferences
import app.linkitems.Result
import app.place.PlaceType
import app.place.RouteAddress
import app.place.SearchEntryPoint
import app.poi.PoiService
import app.user.GetUserUseCase
import com.priravik.domain.model.common.BackendException
import dagger.Lazy
import http.Request2
import http.Response2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedpreferences.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class GetAddressByMapUseCaseTest {

    /**
     * Robolectric's application context, which the PreferenceStorage instances below need.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Account preferences backed by two preference files named for this test, separate from the
     * file names the text-search test uses.
     */
    private val auth = AuthPreferences(
        Lazy { PreferenceStorage(context, "test_map_account") },
        Lazy { PreferenceStorage(context, "test_map_account_long") },
    )
    /**
     * One entry per searchNearby call, in call order. JUnit makes a new instance for each test
     * method, so each test starts with an empty list.
     */
    private val asked = mutableListOf<Map<String, Any?>>()

    /**
     * Each call builds a fresh use case whose service answers every search with the same code and
     * body, whatever the arguments.
     */
    private fun useCase(code: Int, body: String): GetAddressByMapUseCase {
        val poi = object : PoiService {
            override suspend fun searchNearby(
                pointIndex: Int, latitude: Double, longitude: Double, additionalSearchOptions: Map<String, String>,
                placeId: Int?, poiCategory: String?, orderUuid: String?
            ): Response2 {
                // Records only the four values the first test checks; the point index and extra
                // options are not kept.
                asked += mapOf("lat" to latitude, "lon" to longitude, "category" to poiCategory, "guid" to orderUuid)
                // The traceresponse header "t-1" is what the first test expects to find in
                // address.traceResponse.
                return Response2(code, body, Request2(Request2.Method.Get, "http://host/GetAddressByMap"), mapOf("traceresponse" to "t-1"))
            }
            // The other two lookups answer null; neither test's assertions depend on them.
            override suspend fun getNearestPoi(latitude: Double, longitude: Double, orderUuid: String?) = null
            override suspend fun searchByQuery(pointIndex: Int, query: String?, placeId: Int?, poiCategory: String?, orderUuid: String?) = null
        }
        // The fixed guid comes back as the "guid" entry of the recorded call.
        val guid = object : OrderGuidProvider { override fun get() = "order-guid" }
        return GetAddressByMapUseCase({ poi }, { guid }, { GetUserUseCase { auth } })
    }

    @Test
    fun thePointUnderTheMapCentreBecomesAnAddress() = runBlocking {
        // trimMargin strips the leading "|" so the two lines form one JSON object. The arguments
        // are point index 0, the centre 55.75/37.61, no extra options, category "airport", entry
        // point Map_Main and zoom 16.
        val result = useCase(200, """{"PlaceId":7,"StreetId":12,"StreetName":"Main St","House":"5","Title":"Main St 5",
            |"Subtitle":"Town","Latitude":55.75,"Longitude":37.61}""".trimMargin())
            .invoke(0, 55.75, 37.61, emptyMap(), "airport", SearchEntryPoint.Map_Main, 16)

        // The cast fails the test if the result is not Success, and !! fails it if the address is
        // null.
        val address = (result as Result.Success<RouteAddress?>).data!!
        assertEquals("Main St 5", address.title)
        assertEquals(PlaceType.FullAddress, address.addressKind)
        assertEquals(55.75, address.coordinate?.latitude)
        // The entry point and zoom are not in the server's body; they come back from the invoke
        // arguments.
        assertEquals(SearchEntryPoint.Map_Main, address.localSource)
        assertEquals(16, address.localZoom)
        assertEquals("t-1", address.traceResponse)
        // single() also fails unless exactly one search was made.
        assertEquals(mapOf("lat" to 55.75, "lon" to 37.61, "category" to "airport", "guid" to "order-guid"), asked.single())
    }

    @Test
    fun aRefusalCarriesTheServersStatusAndNoPointSendsNothing() = runBlocking {
        // The HTTP status is 400, but the test expects the exception's code 403, read from the
        // body's "status", and its description taken from "title".
        val refused = useCase(400, """{"status":403,"title":"Region closed"}""")
            .invoke(0, 1.0, 2.0, emptyMap(), null, SearchEntryPoint.Map_Main, 10)
        val error = (refused as Result.Failure).exception as BackendException
        assertEquals(403, error.code)
        assertEquals("Region closed", error.description)

        // With a null latitude the result is Failure(null). `asked` still holds only the refused
        // call, so no search went out.
        assertEquals(Result.Failure(null), useCase(200, "{}").invoke(0, null, 2.0, emptyMap(), null, SearchEntryPoint.Map_Main, 10))
        assertEquals(1, asked.size)
    }
}
