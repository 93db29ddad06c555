/*
 * Runs the profile screen's authorization check and logout, and reports each outcome through
 * LiveData for a UI to observe. init and tryLogout each ask IsAuthorizedUseCase once and post one
 * of two events. logout runs in a coroutine. It calls AuthLogout, then starts a new auth Job, and
 * when that Job completes it reads LoginSession.authData to choose which event to emit. Every
 * write inside logout checks for the main looper, because LiveData values may only be set directly
 * on the main thread and must be posted from any other.
 */
package com.priravik.priravik.feature.profile

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.trips2.AuthInteractor
import app.trips2.AuthLogout
import com.priravik.priravik.feature.core.BaseViewModel
import app.decoration.SingleLiveEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import auth.login.IsAuthorizedUseCase
import auth.login.LoginSession
import app.user.IsBiometricsOptionalUseCase

class ProfileActivityViewModel(
    private val authInteractor: AuthInteractor,
    private val legacyLoginDataHolder: LoginSession,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val shouldClearLongTermAuthDataUseCase: IsBiometricsOptionalUseCase,
    private val logoutInteractor: AuthLogout
    ): BaseViewModel() {

    /**
     * Holds the Job from authInteractor.auth so its completion can be observed; each logout call
     * replaces it.
     */
    private var job: Job? = null

    /**
     * Private mutable sources sit behind read-only LiveData properties, so only this class can
     * emit.
     */
    private val unauthorizedEvent = SingleLiveEvent<Unit>()
    val unauthorizedEvents: LiveData<Unit> = unauthorizedEvent

    /**
     * Set to true when logout starts and back to false once the auth Job finishes, whether it
     * succeeds or fails.
     */
    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState

    private val authorizedEvent = SingleLiveEvent<Unit>()
    val authorizedEvents: LiveData<Unit> = authorizedEvent

    private val logoutSuccessEvent = SingleLiveEvent<Unit>()
    val logoutSuccessEvents: LiveData<Unit> = logoutSuccessEvent

    /**
     * Carries true for failures raised by logout and false when tryLogout finds no authorization,
     * which lets observers tell the two apart.
     */
    private val logoutFailureEvent = SingleLiveEvent<Boolean>()
    val logoutFailureEvents: LiveData<Boolean> = logoutFailureEvent

    /**
     * Uses postValue, so it can be called from any thread; exactly one of the two events is
     * emitted.
     */
    suspend fun init() {
        if (isAuthorizedUseCase.isAuthorized()) {
            authorizedEvent.postValue(Unit)
        } else {
            unauthorizedEvent.postValue(Unit)
        }
    }

    fun logout() {
        launch {
            // The first write happens inside the launched coroutine, whose thread depends on the
            // scope's dispatcher, so both paths are kept.
            if (Looper.getMainLooper().isCurrentThread) {
                loadingState.value = true
            } else {
                loadingState.postValue(true)
            }
            // Passes the isBiometricsOptional result straight into logout before re-authentication
            // starts.
            logoutInteractor.logout(shouldClearLongTermAuthDataUseCase.isBiometricsOptional())
            // The outcome is decided in the Job's completion handler, not here.
            job = authInteractor.auth(null)
            // The handler can run on whichever thread completes the Job, which is why every write
            // below checks the looper again; ex is null only on normal completion.
            job?.invokeOnCompletion { ex ->
                if (ex == null) {
                    if (Looper.getMainLooper().isCurrentThread) {
                        loadingState.value = false
                    } else {
                        loadingState.postValue(false)
                    }

                    // authData with success true emits unauthorizedEvent; an unsuccessful or null
                    // authData emits logoutFailureEvent(true).
                    legacyLoginDataHolder.authData?.let { authData ->
                        if (authData.success) {
                            if (Looper.getMainLooper().isCurrentThread) {
                                unauthorizedEvent.value = Unit
                            } else {
                                unauthorizedEvent.postValue(Unit)
                            }
                        } else {
                            if (Looper.getMainLooper().isCurrentThread) {
                                logoutFailureEvent.value = true
                            } else {
                                logoutFailureEvent.postValue(true)
                            }
                        }
                    } ?: let {
                        if (Looper.getMainLooper().isCurrentThread) {
                            logoutFailureEvent.value = true
                        } else {
                            logoutFailureEvent.postValue(true)
                        }
                    }
                } else {
                    // When the Job fails or is cancelled, loading is cleared before the failure is
                    // reported.
                    if (Looper.getMainLooper().isCurrentThread) {
                        loadingState.value = false
                    } else {
                        loadingState.postValue(false)
                    }
                    if (Looper.getMainLooper().isCurrentThread) {
                        logoutFailureEvent.value = true
                    } else {
                        logoutFailureEvent.postValue(true)
                    }
                }
            }
        }
    }

    /**
     * When authorized, emits logoutSuccessEvent; otherwise it emits logoutFailureEvent(false).
     */
    suspend fun tryLogout() {
        if (isAuthorizedUseCase.isAuthorized()) {
            logoutSuccessEvent.postValue(Unit)
        } else {
            logoutFailureEvent.postValue(false)
        }
    }

}
