package com.priravik.priravik

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.di.ActivityComponent
import app.di.ApplicationComponentImpl
import app.di.FragmentComponent
import dagger.hilt.android.internal.managers.ActivityComponentManager
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun manifestApplicationStartsAndHoldsOneSingletonComponent() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is PoehaliApplication)
        assertSame(app, PriravikApplication.getContext())

        val component = (app as PriravikApplication).generatedComponent()
        assertTrue(component is ApplicationComponentImpl)
        assertSame(component, PriravikApplication.getAppComponent())
    }

    @Test
    fun activityAndFragmentComponentsComeFromTheSingletonComponent() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        val manager = ActivityComponentManager(activity)

        val activityComponent = manager.generatedComponent()
        assertTrue(activityComponent is ActivityComponent)
        assertSame(activityComponent, manager.generatedComponent())

        val fragmentComponent = (activityComponent as ActivityComponent)
            .fragmentComponentBuilder().fragment(Fragment()).build()
        assertTrue(fragmentComponent is FragmentComponent)
    }
}
