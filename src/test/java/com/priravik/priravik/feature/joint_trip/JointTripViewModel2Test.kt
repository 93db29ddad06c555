/*
 * Checks that the intercity search form refuses a route with no start point, flags a route whose
 * two points share a city id, and passes on a route between two different city ids. The form is
 * built from session and string services in the app's provider graph and restored with no saved
 * state. It is then driven point by point while its error and route values are read.
 */
package com.priravik.priravik.feature.joint_trip

import app.place.RouteAddress
import app.strings.StringManager
import auth.login.LoginSession
import backend.provided
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared intercity trip search form: what route it hands on to the search. */
@RunWith(RobolectricTestRunner::class)
class JointTripViewModel2Test {

    @Test
    fun `a route without its start or within one city is refused and one between two cities is searched`() {
        val form = JointTripViewModel2(provided<LoginSession>("loginSessionProvider"), provided<StringManager>("stringManagerProvider"))
        // With a null saved state the form holds no points, so the first check reports the missing
        // start.
        form.restoreState(null)

        form.validateRoute()
        assertEquals("Choose where the trip starts", form.error.value)

        form.updatePoint(0, RouteAddress(name = "Harbour Street", cityID = 1))
        form.updatePoint(1, RouteAddress(name = "Station Square", cityID = 1))
        // This error is set by updatePoint alone, before validateRoute is called again, because
        // both points carry cityID 1.
        assertEquals("The trip must end in another city", form.error.value)
        form.validateRoute()
        // A refused route leaves route null.
        assertNull(form.route.value)

        form.updatePoint(1, RouteAddress(name = "Market Lane", cityID = 2))
        form.validateRoute()
        assertEquals(listOf("Harbour Street", "Market Lane"), form.route.value!!.first.map { it.pointData?.name })
    }
}
