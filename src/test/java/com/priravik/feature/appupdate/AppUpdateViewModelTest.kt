/*
 * Builds AppUpdateViewModel from a BuildConfiguration, the string provider from the Hilt
 * WearComponent entry point and an update intent, then reads its first state. HARD gives the hard
 * title and no skip; SOFT gives the soft title and skip. An intent without a mode gives an empty
 * title and allows skipping. The store address and the configuration's packageName are passed
 * through into the state.
 */
package com.priravik.feature.appupdate

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import buildconfig.BuildConfiguration
import com.priravik.feature.wear.google.initializer.GoogleWearInitializer
import com.priravik.priravik.R
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The update offer: a hard update cannot be skipped, a soft one can; the store address is kept. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val strings = EntryPointAccessors.fromApplication(context, GoogleWearInitializer.WearComponent::class.java).stringProvider

    /**
     * For a null mode, builds a SOFT intent with an empty address, then removes its extraMode
     * extra, so the view model finds no mode.
     */
    private fun state(mode: AppUpdateIntents.UpdateMode?) = AppUpdateViewModel(
        BuildConfiguration(0), strings,
        mode?.let { AppUpdateIntents.createIntent(context, "https://store.example.test/app", it) }
            ?: AppUpdateIntents.createIntent(context, "", AppUpdateIntents.UpdateMode.SOFT).apply { removeExtra("extraMode") },
    ).state.value

    @Test
    fun theModeDecidesTitleAndSkipAndTheAddressIsKept() {
        val hard = state(AppUpdateIntents.UpdateMode.HARD)
        assertEquals(context.getString(R.string.hard_update_title), hard.title)
        assertEquals(false, hard.canSkip)
        assertEquals("https://store.example.test/app", hard.updateUrl)
        // applicationId comes from the build configuration's packageName, not from the intent.
        assertEquals(BuildConfiguration(0).packageName, hard.applicationId)

        val soft = state(AppUpdateIntents.UpdateMode.SOFT)
        assertEquals(context.getString(R.string.soft_update_title) to true, soft.title to soft.canSkip)

        val none = state(null)
        // With no mode, the title is empty and skipping is allowed.
        assertEquals("" to true, none.title to none.canSkip)
    }
}
