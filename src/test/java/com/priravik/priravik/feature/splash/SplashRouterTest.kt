/*
 * Robolectric tests that take SplashRouter from the app component and call it directly, with no
 * splash screen in between. AppStart is pointed at a port where no StandInBackend runs, so the
 * routing here rests on data the tests store locally. One test checks that a missing required
 * profile field puts a profile step ahead of main while keeping the launch's deep link; the other
 * checks that openMain can open the address search for the first route point.
 */
package com.priravik.priravik.feature.splash

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.actions.ResultsSource
import app.profile.MandatoryProfileFieldDto
import app.route.state.RequiredProfileInfo
import backend.provided
import com.priravik.priravik.feature.main.MainActivityV2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart

/**
 * Each test builds its own app through AppStart before reading anything from the component.
 */
@RunWith(RobolectricTestRunner::class)
class SplashRouterTest {

    @Test
    fun aMainBannerWithAnEmptyRequiredFieldSendsTheStartThroughTheProfileStepThenToMain() = runBlocking {
        AppStart("http://localhost:9/").start()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The mandatory fields the login named: a name is required before main, and no profile holds one.
        provided<ResultsSource>("mandatoryProfileFieldsProvider").saveResults(listOf(MandatoryProfileFieldDto(
            placeOfCheck = "main", needShowIfFilled = false, title = "Who are you",
            fields = listOf(MandatoryProfileFieldDto.Field(code = "name", name = "Name", isRequired = true, isEditable = true)))))
        val router = provided<SplashRouter>("splashRouterProvider")
        // The deep link must survive every step of the routing, so its data is compared on each
        // intent.
        val launch = Intent(Intent.ACTION_VIEW, Uri.parse("app://open?action=tab&id=favorites"))

        // The first call finds the required name empty and routes to the profile step.
        val profileStep = router.getNextDestinationIntent(launch, context)
        assertEquals("com.priravik.priravik.feature.profile.required.RequiredProfileActivity", profileStep.component?.className)
        val info = profileStep.getParcelableExtra<RequiredProfileInfo>("EXTRA_INFO")!!
        // The one field is shown: its name is required and no profile holds one.
        assertEquals(listOf("Name" to true), info.fields.map { it.name to it.canShow })
        // The profile step offers no back button.
        assertEquals(false, info.showBackButton)
        assertEquals(launch.data, profileStep.data)

        // Back from the profile step, the start goes on to main with the launch's deep link.
        val next = router.getNextDestinationIntent(launch, context)
        // The second call gets the same launch intent, yet routes to main, the step after the
        // profile step.
        assertEquals(MainActivityV2::class.java.name, next.component?.className)
        assertEquals(launch.data, next.data)
    }

    @Test
    fun aLoginThatAsksForTheSourceSearchOpensTheAddressSearchAtTheFirstPoint() = runBlocking {
        AppStart("http://localhost:9/").start()
        // The activity is only built, not created; that is enough to start other activities from
        // it.
        val splash = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).get()

        // openSearchSourcePoint and allowSourceSearch are both true, and no data is pending.
        provided<SplashRouter>("splashRouterProvider").openMain(splash, Intent(), hasPendingData = false,
            openSearchSourcePoint = true, allowSourceSearch = true)

        val search = org.robolectric.Shadows.shadowOf(splash).nextStartedActivity
        assertEquals(com.priravik.priravik.feature.address_search.AddressSearchActivity::class.java.name, search.component?.className)
        // The search opens at point 0, the source point, not at the destination.
        assertEquals(0, search.getIntExtra("extraPointIndex", -1))
    }
}
