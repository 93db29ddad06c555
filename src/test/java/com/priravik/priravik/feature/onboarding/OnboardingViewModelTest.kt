/*
 * Tests OnboardingViewModel taken from the Hilt view-model map, against onboarding rows stored in
 * the app database. When the intent names a type that has a stored row, that row's Title fills
 * subtitle, and the action button rewrites the stored JSON with IsShown set to true. When the
 * intent names a type with no stored row, the model emits close.
 */
package com.priravik.priravik.feature.onboarding

import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import app.database.datasource.OnboardingLocalDataSourceImpl
import app.entity.OnboardingEntity
import backend.provided
import com.priravik.core.database.room.AppDatabase
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.login.settle
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A feature's onboarding: a stored one fills the screen and its button marks it shown; one not stored closes it. */
@RunWith(RobolectricTestRunner::class)
class OnboardingViewModelTest {
    /**
     * Built on vehicleDao() of the database the component provides, so rows saved through it are
     * in the database the model reads.
     */
    private val store = OnboardingLocalDataSourceImpl(provided<AppDatabase>("appDatabaseProvider").vehicleDao())

    private fun fromViewModelMap(): OnboardingViewModel {
        // Builds the component's nested FeatureComponentImpl through its declared constructor. The
        // arguments are the app component, null, a fresh SavedStateHandle and a retained
        // lifecycle. single() throws unless exactly one constructor is declared.
        val feature = Class.forName("app.di.AppComponent\$FeatureComponentImpl").declaredConstructors.single()
            .apply { isAccessible = true }
            .newInstance(PriravikApplication.getAppComponent(), null, SavedStateHandle(), RetainedLifecycleImpl())
        // The feature component is cast to Hilt's entry point to reach its map of view-model
        // providers, keyed by class.
        val map = (feature as HiltViewModelFactory.ViewModelFactoriesEntryPoint).hiltViewModelMap
        return map.getValue(OnboardingViewModel::class.java).get() as OnboardingViewModel
    }

    @Test
    fun aStoredOnboardingShowsAndItsButtonMarksItShown() {
        // IsShown is false in the stored JSON; the button press is expected to turn it to true.
        runBlocking { store.save(OnboardingEntity("jointTrips", 0, """{"Type":"jointTrips","Title":"Trips together","IsShown":false}""")) }
        val viewModel = fromViewModelMap()
        // An empty observer keeps subtitle active while the test reads its value.
        viewModel.subtitle.observeForever { }

        viewModel.loadFromIntent(OnboardingActivity.createIntent(PriravikApplication.getContext(), "jointTrips"))
        settle { viewModel.subtitle.value != null }
        viewModel.onActionButtonClick()

        assertEquals("Trips together", viewModel.subtitle.value)
        // Reads the row back on every call and looks for the exact text "IsShown":true. A save
        // written with different spacing would therefore not count as shown.
        val shown = { runBlocking { store.findByType("jointTrips") }?.onboardingJson?.contains("\"IsShown\":true") == true }
        settle(until = shown)
        assertTrue(shown())
    }

    @Test
    fun anOnboardingNotStoredClosesTheScreen() {
        val viewModel = fromViewModelMap()
        var closed = false
        viewModel.close.observeForever { closed = true }

        // The extra key is written out literally here rather than through createIntent, with a
        // type that has no stored row.
        viewModel.loadFromIntent(Intent().putExtra("extraType", "none"))

        settle { closed }
        assertTrue(closed)
    }
}
