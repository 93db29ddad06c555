/*
 * Runs NotificationChannelInitializer.create on the application context, then waits for every
 * child job of the scope that the initializer's Hilt entry point provides, so the channel work has
 * finished before NotificationManager is queried. It then checks the set of channel ids along with
 * a few settings: importance and an app resource sound for channel 1, no sound for 2, the display
 * name of 10, and badges off for 3.
 */
package com.priravik.feature.notification.initializer

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationChannelInitializerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun startupCreatesTheFiveChannelsWithTheirSoundAndImportance() {
        NotificationChannelInitializer().create(context)
        val scope = EntryPointAccessors.fromApplication(
            context, NotificationChannelInitializer.ChannelInitializerDependencies::class.java,
        ).getScope()
        // Only the scope's direct children are joined; the !! fails if the scope's context carries
        // no Job.
        runBlocking { scope.coroutineContext[Job]!!.children.forEach { it.join() } }

        val manager = context.getSystemService(NotificationManager::class.java)
        // Ids are sorted as strings, so "10" comes before "2".
        assertEquals(listOf("1", "10", "2", "3", "4"), manager.notificationChannels.map { it.id }.sorted())
        val main = manager.getNotificationChannel("1")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, main.importance)
        assertTrue(main.sound.toString().startsWith("android.resource://${context.packageName}/"))
        assertNull(manager.getNotificationChannel("2").sound)
        assertEquals("Priravik", manager.getNotificationChannel("10").name)
        assertEquals(false, manager.getNotificationChannel("3").canShowBadge())
    }
}
