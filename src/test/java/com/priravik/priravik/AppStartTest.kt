package com.priravik.priravik

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.di.ApplicationComponentImpl
import dagger.hilt.internal.GeneratedComponent
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun manifestApplicationStartsAndHoldsOneSingletonComponent() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is PoehaliApplication)
        assertSame(app, PriravikApplication.getContext())

        val component = (app as PriravikApplication).generatedComponent()
        assertTrue(component is ApplicationComponentImpl && component is GeneratedComponent)
        assertSame(component, PriravikApplication.getAppComponent())
    }
}
