/*
 * Checks that a view intent with a createintercityorder link fills the search's points from the
 * link's query. The link carries two named points with their coordinates, and opening it starts no
 * search. The onboarding use case throws if it is called, so any attempt to show onboarding for a
 * link with points fails the test.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Intent
import android.net.Uri
import auth.login.LoginSession
import backend.provided
import onboarding.IsOnboardingShownUseCase
import onboarding.OnboardingUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared trips' search screen opened by a trip's "create intercity order" link. */
@RunWith(RobolectricTestRunner::class)
class JointTripViewModelTest {

    @Test
    fun `a shared trip's link opens the search between its two points`() {
        val search = JointTripViewModel(provided<LoginSession>("loginSessionProvider"),
            IsOnboardingShownUseCase(OnboardingUseCase { error("a link with points shows no onboarding") }))
        val link = Uri.parse("priravik://app?action=createintercityorder&startAddressName=Harbour%20Street" +
            "&startLatitude=55.751&startLongitude=37.618&endAddressName=Bay%20Road&endLatitude=45.04&endLongitude=38.97")

        search.handleIntent(Intent(Intent.ACTION_VIEW, link))

        // pointsDate pairs the parsed points with a date. The link has no date parameter, so the
        // date stays null.
        val (points, date) = search.pointsDate.value!!
        assertEquals(listOf("Harbour Street", "Bay Road"), points!!.map { it.pointData?.name })
        // The second point takes its latitude from endLatitude (45.04), which shows that the end
        // parameters land at index 1.
        assertEquals(45.04, points[1].pointData?.coordinate?.latitude)
        assertNull(date)
        assertNull(search.searchResults.value)
    }
}
