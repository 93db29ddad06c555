/*
 * Checks that ServiceHub.resolve, given a plain context, hands back the app's component. A user
 * stored through that component's own AuthStorage is the one the hub's tracker reports.
 */
package app.map.di

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.auth2.AuthStorage
import app.user.SetUserUseCase
import com.priravik.priravik.PriravikApplication
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import users.User

/** The service hub the list adapters resolve from a context is the app's component: it reads the rider the app stored. */
@RunWith(RobolectricTestRunner::class)
class ServiceHubTest {
    @Test
    fun theHubResolvedFromAContextReadsTheAppsRider() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val component = PriravikApplication.getAppComponent()
        // Reads the component's private authStorageProvider field by reflection, so renaming that
        // field breaks this test.
        @Suppress("UNCHECKED_CAST")
        val keys = (component.javaClass.getDeclaredField("authStorageProvider").apply { isAccessible = true }
            .get(component) as Provider<AuthStorage>).get()
        runBlocking { SetUserUseCase { keys }.setUser(User("79990007788", 1, "key", "", null, "", true, false)) }

        // The phone matches only if the hub reads from the storage written above.
        assertEquals("79990007788", runBlocking { ServiceHub.resolve(context).getTracker().getUser().phone })
    }
}
