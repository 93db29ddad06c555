package com.priravik.feature.push.base.initializer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.linkitems.Result
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTokenInitializerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The host has no Play Services, so the push SDK is never asked: the start-up read (through the
     * component's entry point) ends in the failure, and no token is sent.
     */
    @Test
    fun startupReadsTheTokenThroughTheComponentAndSendsNoneWithoutPlayServices() {
        val entryPoint = EntryPointAccessors.fromApplication(context, PushTokenInitializer.PushTokenEntryPoint::class.java)
        PushTokenInitializer().create(context)
        runBlocking { entryPoint.scope.coroutineContext[Job]!!.children.forEach { it.join() } }

        val read = runBlocking { entryPoint.tokenRepository.getTokenFlow().first() }
        assertEquals("google services unavailable", (read as Result.Failure).exception?.message)
    }
}
