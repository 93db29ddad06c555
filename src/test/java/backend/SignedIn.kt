package backend

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.auth2.AuthStorage
import com.priravik.priravik.feature.login.settle
import app.user.SetUserUseCase
import com.priravik.priravik.PriravikApplication
import javax.inject.Provider
import start.AppStart
import users.User
import websocket2.TestSockets

// Test helper: the started app component's own objects, and the app started on a stand-in backend with a
// rider logged in on it and stored as the app stores one.

/** What the app component's provider field [name] gives. */
@Suppress("UNCHECKED_CAST")
fun <T> provided(name: String): T {
    val component = PriravikApplication.getAppComponent()
    return (component.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(component) as Provider<T>).get()
}

/** What the app component's method [name] makes. */
@Suppress("UNCHECKED_CAST")
fun <T> made(name: String): T {
    val component = PriravikApplication.getAppComponent()
    return component.javaClass.getDeclaredMethod(name).apply { isAccessible = true }.invoke(component) as T
}

val northport = User.UserLocation("dc-north", 1, 1, "Northport", 55.75, 37.61)

/** Logs [phone] in on this backend, starts the app on it and stores the rider, in [city]; gives the authKey. */
fun StandInBackend.startSignedIn(phone: String, city: User.UserLocation? = northport): String {
    val authKey = TestSockets.login(this, phone)
    AppStart(baseUrl).start()
    // The start applies the saved theme in the background; a screen opened before that would be recreated.
    val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("priravik", Context.MODE_PRIVATE)
    settle(20_000) { prefs.contains("override_theme_code") }
    SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(User(phone, 0, authKey, "", city, "", false, false))
    return authKey
}
