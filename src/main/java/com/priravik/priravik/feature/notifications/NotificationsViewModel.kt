/*
 * Keeps the notification list screen's data, reading notifications through the use cases and
 * publishing them as LiveData. Deleting waits five seconds before removing a notification, and
 * restoreNotification can undo it in that time. Marking as read waits two seconds, then saves and
 * posts the updated message. Between onStart and onStop, every emission of the notification flow
 * reloads the list. onStop stops these jobs and removes any notification whose delete was still
 * pending, using applicationScope.
 */
package com.priravik.priravik.feature.notifications

import app.login4.successData
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.domain.notifications.LoginCompletenessChecker
import com.priravik.priravik.feature.core.BaseViewModel
import app.decoration.SingleLiveEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.logging3.logSevereError
import auth.login.GetLoginUseCase
import notifications.DeleteNotificationUseCase
import notifications.GetNotificationFlowUseCase
import notifications.GetNotificationsUseCase
import notifications.SaveNotificationUseCase
import push.PushMessage
import java.util.concurrent.ConcurrentHashMap

class NotificationsViewModel(
    private val applicationScope: CoroutineScope,
    private val getNotificationFlowUseCase: GetNotificationFlowUseCase,
    private val saveNotificationUseCase: SaveNotificationUseCase,
    private val removeNotificationByUuidUseCase: DeleteNotificationUseCase,
    private val getNotificationUseCase: GetNotificationsUseCase,
    getLoginUseCase: GetLoginUseCase,
    isUserAuthorizedUseCase: LoginCompletenessChecker,
) : BaseViewModel(), DefaultLifecycleObserver {

    private val mutableNotifications = MutableLiveData<List<PushMessage>>()
    val notifications: LiveData<List<PushMessage>> = mutableNotifications

    private val mutableNotification = MutableLiveData<PushMessage>()
    val notification: LiveData<PushMessage> = mutableNotification

    private val refreshChannel = SingleLiveEvent<Unit>()
    val refreshEvents: LiveData<Unit> = refreshChannel

    private val mutableAuthorized = MutableLiveData(isUserAuthorizedUseCase.isLoginComplete())
    val isAuthorized: LiveData<Boolean> = mutableAuthorized

    /**
     * Per-uuid jobs; an active entry means the operation is still pending. Entries are only
     * overwritten, never removed, so checks always go through isActive.
     */
    private val markReadJobs = ConcurrentHashMap<String, Job>()
    private val deleteJobs = ConcurrentHashMap<String, Job>()
    private var observeJob: Job? = null
    private var loadJob: Job? = null

    /**
     * Emits the notifications empty-state URL from the login's success data, or an empty string
     * when any part of that chain is null.
     */
    val userName: LiveData<String> = getLoginUseCase.observeLogin()
        .map { it?.successData?.imageResources?.notificationsEmptyUrl ?: "" }
        .asLiveData()

    init {
        // The first load is unfiltered. Cancellation is rethrown so a cancelled loadJob is not
        // reported as a failure; any other error posts a refresh event instead.
        loadJob = launch(Dispatchers.Default) {
            try {
                mutableNotifications.postValue(getFilteredNotifications(false))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                refreshChannel.postValue(Unit)
            }
        }
    }

    private suspend fun getFilteredNotifications(filter: Boolean): List<PushMessage> {
        val list = getNotificationUseCase()
        return if (filter) {
            list.filter {
                // Keeps only inbox or dialog items with a uuid and hides those with a pending
                // delete, so a deleted item disappears on reload while its removal still waits.
                // After restore cancels that job, isActive is false and the item shows again.
                it.isInboxOrDialog && it.uuid.isNotBlank() && deleteJobs[it.uuid]?.isActive != true
            }
        } else {
            list
        }
    }


    fun deleteNotification(notification: PushMessage) {
        val uuid = notification.uuid
        if (uuid.isBlank()) return
        // A repeat delete for a uuid that is already pending is ignored, so the delay is not
        // restarted.
        if (deleteJobs[uuid]?.isActive == true) return
        deleteJobs[uuid] = launch(Dispatchers.Default) {
            // restoreNotification can cancel the removal only during this delay.
            delay(5000)
            removeNotificationByUuidUseCase(uuid)
            mutableNotifications.postValue(getFilteredNotifications(true))
        }
    }

    fun markNotificationRead(notification: PushMessage) {
        val uuid = notification.uuid
        // Messages that are already shown are never saved again.
        if (uuid.isBlank() || notification.isShown) return
        if (markReadJobs[uuid]?.isActive == true) return
        markReadJobs[uuid] = launch(Dispatchers.Default) {
            delay(2000)
            val updated = notification.copy(isLocalDataInitialized = true, isShown = true)
            saveNotificationUseCase(updated, saveIfExist = true)
            mutableNotification.postValue(updated)
        }
    }

    fun restoreNotification(notification: PushMessage) {
        val uuid = notification.uuid
        if (uuid.isBlank()) return
        // Restore acts only while a delete is pending; cancelling it and reloading brings the item
        // back.
        if (deleteJobs[uuid]?.isActive != true) return
        deleteJobs[uuid]?.cancel()
        loadNotifications()
    }

    fun loadNotifications() {
        // Cancelling the previous load means only the latest result is posted.
        loadJob?.cancel()
        loadJob = launch(Dispatchers.Default) {
            mutableNotifications.postValue(getFilteredNotifications(true))
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Cancelling the old subscription stops repeated onStart calls from stacking collectors.
        observeJob?.cancel()
        observeJob = getNotificationFlowUseCase()
            .onEach { loadNotifications() }
            .launchIn(viewModelScope)
    }

    override fun onStop(owner: LifecycleOwner) {
        loadJob?.cancel()
        loadJob = null
        // Pending deletes are cancelled and rerun at once on applicationScope without the delay.
        // Their errors are logged instead of thrown.
        deleteJobs.forEach { (uuid, job) ->
            if (job.isActive) {
                job.cancel()
                applicationScope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, e ->
                    logSevereError(e)
                }) {
                    removeNotificationByUuidUseCase(uuid)
                }
            }
        }
        observeJob?.cancel()
        observeJob = null
    }

    companion object
}
