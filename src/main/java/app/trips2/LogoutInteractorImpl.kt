/*
 * Logs a user out: signs out of Firebase, then runs each injected collaborator's teardown or
 * refresh call in sequence, optionally wiping stored long-term credentials.
 */
package app.trips2

import android.content.Context
import app.chat4.ChatWebSocketManager
import app.chat4.ShortMessagesManager
import app.menu.MenuStateSyncUseCase
import app.user.SaveUserAuthUseCase
import com.google.firebase.auth.FirebaseAuth
import com.priravik.priravik.feature.services.tracking.TrackingService
import session.TrackingSession

class LogoutInteractorImpl(
    private val context: Context,
    private val authInteractor: AuthInteractor,
    private val belroMexManager: TrackingSession,
    private val tripsInteractor: TripsRepository,
    private val favoritesInteractor: FavoritesRepository,
    private val orderInteractor: OrderInteractor,
    private val shortMessagesHandler: ShortMessagesManager,
    private val chatWebSocketManager: ChatWebSocketManager,
    private val clearAllMenuItemsClicksUseCase: MenuStateSyncUseCase,
    private val saveLongTermAuthDataUseCase: SaveUserAuthUseCase
) : AuthLogout {

    /**
     * Steps run one after another; only the Firebase sign-out is guarded, so an exception from any
     * later call skips every step after it.
     */
    override suspend fun logout(clearLongTermAuthData: Boolean) {
        // A failed Firebase sign-out must not stop the local logout
        try {
            FirebaseAuth.getInstance().signOut()
        } catch (ignored: Throwable) {
        }


        authInteractor.logout(true, true)

        if (clearLongTermAuthData) {
            // Saves null for all three fields only when the caller asks to clear long-term auth
            // data; otherwise the stored data is kept.
            saveLongTermAuthDataUseCase.saveUserAuth(null, null, null)
        }

        belroMexManager.reset()
        clearAllMenuItemsClicksUseCase.sync()
        tripsInteractor.refreshTrips()
        favoritesInteractor.syncFavorites()
        orderInteractor.clearOrder()
        shortMessagesHandler.stop()
        chatWebSocketManager.stop()
        // The Context field is used only here, to stop the tracking service.
        TrackingService.stopMonitoring(context)
    }
}
