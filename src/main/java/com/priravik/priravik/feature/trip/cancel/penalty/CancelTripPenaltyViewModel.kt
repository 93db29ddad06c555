/*
 * Holds the state of a screen for choosing a trip-cancellation penalty option. handleIntent reads
 * a CancelTripPenaltyInfo from the launching Intent and spreads its fields into LiveData: a title,
 * three HTML-derived texts and the list of buttons. If no info is present, it requests Close
 * instead. A click on a penalty button sends that button's trip id and code to
 * SetTripCancelPenaltyUseCase in a coroutine, then navigates to Close or Next. Every write checks
 * the current thread and uses value on the main thread and postValue anywhere else.
 */
package com.priravik.priravik.feature.trip.cancel.penalty

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.tools.StringExtension
import androidx.core.content.IntentCompat
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.decoration.SingleLiveEvent
import feature.penalty.model.CancelTripPenaltyInfo
import app.trip.SetTripCancelPenaltyUseCase

class CancelTripPenaltyViewModel(private val setTripPenaltyUseCase: SetTripCancelPenaltyUseCase) : BaseViewModel() {
    private val _closeEvent = SingleLiveEvent<Boolean>()
    val closeEvent: LiveData<Boolean>
        get() = _closeEvent
    private val _title = MutableLiveData<String>()
    val title: LiveData<String>
        get() = _title
    private val _rulesText = MutableLiveData<CharSequence>()
    val rulesText: LiveData<CharSequence>
        get() = _rulesText
    private val _noteText = MutableLiveData<CharSequence>()
    val noteText: LiveData<CharSequence>
        get() = _noteText
    private val _penaltyText = MutableLiveData<CharSequence>()
    val penaltyText: LiveData<CharSequence>
        get() = _penaltyText
    private val _items = MutableLiveData<List<CancelTripPenaltyInfo.PenaltyButton>>()
    val items: LiveData<List<CancelTripPenaltyInfo.PenaltyButton>>
        get() = _items
    private val _buttonEnabled = MutableLiveData<Boolean>()
    val buttonEnabled: LiveData<Boolean>
        get() = _buttonEnabled
    private val _loadingVisible = MutableLiveData<Boolean>()
    val loadingVisible: LiveData<Boolean>
        get() = _loadingVisible
    private val _navigation = SingleLiveEvent<CancelTripNavigation>()
    val navigationEvent: LiveData<CancelTripNavigation>
        get() = _navigation
    /**
     * Holds the running penalty request so that a later click can cancel it before starting its
     * own.
     */
    private var actionJob: Job? = null

    /**
     * Copies each part of info into its own LiveData. The three text fields pass through
     * StringExtension.fromHtml before being stored; the button list is stored as given.
     */
    private fun applyPenaltyInfo(info: CancelTripPenaltyInfo) {
        // LiveData.setValue may only be called on the main thread, so on other threads the value
        // is posted instead. A posted value arrives later, and if several posts happen before
        // delivery, only the last one is kept.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            _title.value = info.image
        } else {
            _title.postValue(info.image)
        }
        val _subtitle = StringExtension.fromHtml(info.title)
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            _rulesText.value = _subtitle
        } else {
            _rulesText.postValue(_subtitle)
        }
        val _msg = StringExtension.fromHtml(info.subtitle)
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            _noteText.value = _msg
        } else {
            _noteText.postValue(_msg)
        }
        val penalty = StringExtension.fromHtml(info.description)
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            _penaltyText.value = penalty
        } else {
            _penaltyText.postValue(penalty)
        }
        val _buttons = info.buttons
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            _items.value = _buttons
        } else {
            _items.postValue(_buttons)
        }
    }

    /**
     * Lets the view request the Next destination directly, without going through a penalty
     * request.
     */
    fun navigateNext() {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            _navigation.value = CancelTripNavigation.Next
        } else {
            _navigation.postValue(CancelTripNavigation.Next)
        }
    }

    /**
     * A null intent and an intent without the extraPenaltyInfo extra both leave info null. Both
     * cases end in a Close navigation rather than showing an empty screen.
     */
    fun handleIntent(intent: Intent?) {
        val info = intent?.let {
            IntentCompat.getParcelableExtra(
                it,
                "extraPenaltyInfo",
                CancelTripPenaltyInfo::class.java
            )
        }
        if (info != null) {
            applyPenaltyInfo(info)
            // Emitted only after every field has been filled from info, so observers of closeEvent
            // see a populated state.
            if (Looper.getMainLooper().thread == Thread.currentThread()) {
                _closeEvent.value = false
            } else {
                _closeEvent.postValue(false)
            }
        } else {
            if (Looper.getMainLooper().thread == Thread.currentThread()) {
                _navigation.value = CancelTripNavigation.Close
            } else {
                _navigation.postValue(CancelTripNavigation.Close)
            }
        }
    }

    /**
     * After the base handling in BaseViewModel, any error reported here also closes the screen.
     */
    override fun reportError(throwable: Throwable) {
        super.reportError(throwable)
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            _navigation.value = CancelTripNavigation.Close
        } else {
            _navigation.postValue(CancelTripNavigation.Close)
        }
    }

    fun onActionButtonClick(item: CancelTripPenaltyInfo.PenaltyButton) {
        // Marks the button disabled and the loading indicator visible before the request starts.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            _buttonEnabled.value = false
        } else {
            _buttonEnabled.postValue(false)
        }
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            _loadingVisible.value = true
        } else {
            _loadingVisible.postValue(true)
        }
        // Cancelling the previous job means that when clicks come quickly, only the latest item's
        // request keeps running and only it can navigate.
        actionJob?.cancel()
        actionJob = launch {
            // Navigation below happens only after invoke returns.
            setTripPenaltyUseCase.invoke(item.tripId, item.code)
            // isCancel() chooses the exit: true closes the screen, false moves to Next. The thread
            // check is repeated here because the coroutine may resume off the main thread.
            if (item.isCancel()) {
                if (Looper.getMainLooper().thread == Thread.currentThread()) {
                    _navigation.value = CancelTripNavigation.Close
                } else {
                    _navigation.postValue(CancelTripNavigation.Close)
                }
            } else if (Looper.getMainLooper().thread == Thread.currentThread()) {
                _navigation.value = CancelTripNavigation.Next
            } else {
                _navigation.postValue(CancelTripNavigation.Next)
            }
        }
    }
}
