/*
 * Drives a four-digit PIN screen that creates, changes or checks a PIN and can offer biometrics.
 * One MutableStateFlow of BiometricFlowStep holds the current step, and the title, biometrics
 * visibility, skip permission and exit behavior are all derived from it, the last through a
 * collector started in init. Digits arrive one at a time through onPinDigit, which fills a byte
 * buffer and, on the fourth digit, acts on the step: it moves to a repeat step, saves a SHA-256
 * hash through setPinUseCase, or compares with the user's stored hash. One-shot outcomes go out
 * through SingleLiveEvent channels, and logout runs session teardown in a coroutine that cannot be
 * cancelled.
 */
package com.priravik.priravik.feature.biometrics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.decoration.SingleLiveEvent
import app.settings2.ObjectParameters
import app.strings.StringManager
import app.trips2.AuthInteractor
import app.trips2.AuthLogout
import app.user.GetUserUseCase
import app.user.LogoutUseCase
import app.user.SetAutoLoginEnabledUseCase
import app.user.SetBiometricsEnabledUseCase
import app.user.SetPinUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import resources.StringRes
import json.JsonUtils
import java.security.MessageDigest
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/**
 * Public methods write LiveData through value, which LiveData only allows on the main thread, so
 * callers must stay on it.
 */
class BiometricLoginViewModel(
    private val authInteractor: AuthInteractor,
    private val logoutInteractor: AuthLogout,
    private val getEnumSystemParameterProvider: ObjectParameters,
    private val getUserUseCase: GetUserUseCase,
    private val setPinUseCase: SetPinUseCase,
    private val setSkipPinUseCase: SetBiometricsEnabledUseCase,
    private val setUseBiometricsUseCase: SetAutoLoginEnabledUseCase,
    private val clearBiometricsDataUseCase: LogoutUseCase,
    private val biometricManager: BiometricAuthenticator,
    private val stringManager: StringManager
) : BaseViewModel() {
    companion object {
        /**
         * A blank or unparseable parameter, or a name that matches no constant, gives DISABLED;
         * matching ignores case, so "required" becomes REQUIRED.
         */
        private fun initialLoginState(vm: BiometricLoginViewModel): BiometricRequirement {
            val raw = JsonUtils.parse(vm.getEnumSystemParameterProvider.getParameter("USE_BIOMETRICS")).orEmpty()
                .takeIf { it.isNotBlank() }
            return raw?.uppercase()
                ?.let { name -> runCatching { BiometricRequirement.valueOf(name) }.getOrNull() }
                ?: BiometricRequirement.DISABLED
        }

        /**
         * Skipping is offered only on the first CREATE step, and never when the parameter makes
         * the login REQUIRED.
         */
        private fun canSkipPin(vm: BiometricLoginViewModel, state: BiometricFlowStep): Boolean {
            return state == BiometricFlowStep.CREATE && vm.loginState != BiometricRequirement.REQUIRED
        }

        /**
         * On CREATE the biometrics control appears only when REQUIRED; both check steps always
         * show it.
         */
        private fun shouldShowBiometrics(vm: BiometricLoginViewModel, state: BiometricFlowStep): Boolean {
            return (state == BiometricFlowStep.CREATE && vm.loginState == BiometricRequirement.REQUIRED) ||
                state == BiometricFlowStep.CHECK ||
                state == BiometricFlowStep.CHECK_WITH_BIOMETRICS
        }

        /**
         * Every other step, such as CHECK, CHECK_WITH_BIOMETRICS or NONE, gets the enter-PIN
         * title.
         */
        private fun getTitleFor(vm: BiometricLoginViewModel, state: BiometricFlowStep): String {
            return vm.stringManager.getString(
                when (state) {
                    BiometricFlowStep.CREATE -> StringRes.createPinTitle
                    BiometricFlowStep.CREATE_REPEAT -> StringRes.repeatPinTitle
                    BiometricFlowStep.MODIFY -> StringRes.modifyPinTitle
                    BiometricFlowStep.MODIFY_REPEAT -> StringRes.repeatModifiedPinTitle
                    else -> StringRes.enterPinTitle
                }
            )
        }
    }

    /**
     * The parameter is read once, on first use, and kept for the ViewModel's life.
     */
    private val loginState: BiometricRequirement by lazy { initialLoginState(this) }

    private val logoutLoadingLiveData = MutableLiveData<Boolean>()
    val loggingOutState: LiveData<Boolean> get() = logoutLoadingLiveData

    /**
     * NONE is replaced at once, because init calls refreshState before anything observes this
     * flow.
     */
    private val stateFlow = MutableStateFlow(BiometricFlowStep.NONE)
    private val eventChannel = SingleLiveEvent<BiometricEventType>()
    /**
     * Holds STAY_ON_SCREEN only until the collector in init handles its first step.
     */
    private val navigationFlow = MutableStateFlow(BiometricExitBehavior.STAY_ON_SCREEN)
    private val pinMaskLiveData = MutableLiveData<String>()
    private val pinMismatchChannel = SingleLiveEvent<Boolean>()
    private val pinResetChannel = SingleLiveEvent<Unit>()
    private val biometricsChannel = SingleLiveEvent<Boolean>()

    val stateLiveData: LiveData<BiometricFlowStep> = stateFlow.asLiveData(context = coroutineContext)
    val eventLiveData: LiveData<BiometricEventType> = eventChannel
    val navigationLiveData: LiveData<BiometricExitBehavior> = navigationFlow.asLiveData(context = coroutineContext)
    /**
     * These three re-evaluate on each step change seen by stateLiveData.
     */
    val titleLiveData: LiveData<String> = stateLiveData.map { getTitleFor(this, it) }
    val showBiometricsLiveData: LiveData<Boolean> = stateLiveData.map { shouldShowBiometrics(this, it) }
    val canSkipPinLiveData: LiveData<Boolean> = stateLiveData.map { canSkipPin(this, it) }
    val pinMaskState: LiveData<String> get() = pinMaskLiveData
    val pinMismatchState: LiveData<Boolean> get() = pinMismatchChannel
    val pinResetState: LiveData<Unit> get() = pinResetChannel
    val biometricsState: LiveData<Boolean> get() = biometricsChannel

    /**
     * Digits held so far, from 0 to 4; it indexes enteredPinBuffer.
     */
    private var pinLength = 0
    /**
     * First entry of a create or modify pair; the repeat entry is compared with it byte by byte.
     */
    private var storedPinBuffer = ByteArray(4)
    private var enteredPinBuffer = ByteArray(4)
    /**
     * Wrong PINs in a row on a check step; refreshState and the third failure reset it.
     */
    private var failedAttempts = 0

    /**
     * Moves the first entry into storedPinBuffer by reference and starts an empty buffer for the
     * repeat.
     */
    private fun rotatePinBuffers() {
        storedPinBuffer = enteredPinBuffer
        enteredPinBuffer = ByteArray(4)
        pinLength = 0
    }

    private fun clearPinBuffers() {
        storedPinBuffer = ByteArray(4)
        enteredPinBuffer = ByteArray(4)
        pinLength = 0
    }

    // SHA-256 digest of the PIN, Base64-encoded
    @OptIn(ExperimentalEncodingApi::class)
    private fun sha256Hex(data: ByteArray): String {
        // savePin and matchesStoredPin both go through this, so the stored pin must be this
        // encoding of the whole four-byte buffer.
        val digest = MessageDigest.getInstance("SHA-256").digest(data)
        return Base64.encode(digest)
    }

    private fun matchesStoredPin(): Boolean {
        return getUserUseCase.getUser().pin == sha256Hex(enteredPinBuffer)
    }

    /**
     * Three digits give "xxx"; digits are never exposed.
     */
    private fun updatePinMask() {
        pinMaskLiveData.value = if (pinLength > 0) "x".repeat(pinLength) else ""
    }

    /**
     * Hashes storedPinBuffer, so it must run before clearPinBuffers empties it.
     */
    private fun savePin() {
        setPinUseCase.setPin(sha256Hex(storedPinBuffer))
        setSkipPinUseCase.setBiometricsEnabled(false)
    }

    fun setUseBiometrics(useBiometrics: Boolean) {
        setUseBiometricsUseCase.setAutoLoginEnabled(useBiometrics)
    }

    fun onEnrollSkipped() {
        eventChannel.value = BiometricEventType.ENROLL_SKIPPED
    }

    /**
     * Clears data through the logout use case, then passes true to setBiometricsEnabled.
     */
    fun onSkipBiometrics() {
        clearBiometricsDataUseCase.logout()
        setSkipPinUseCase.setBiometricsEnabled(true)
        eventChannel.value = BiometricEventType.SKIPPED
    }

    /**
     * Picks the step from stored data: a blank pin needs creating, otherwise biometrics are used
     * only when enabled and the device can authenticate.
     */
    fun refreshState() {
        val user = getUserUseCase.getUser()
        failedAttempts = 0
        stateFlow.value = when {
            user.pin.isBlank() -> BiometricFlowStep.CREATE
            user.useBiometrics && biometricManager.canAuthenticate() -> BiometricFlowStep.CHECK_WITH_BIOMETRICS
            else -> BiometricFlowStep.CHECK
        }
    }

    fun onChecked() {
        eventChannel.value = BiometricEventType.CHECKED
    }

    fun onPinDigit(data: Byte) {
        // 127 removes the last entered digit
        if (data == 127.toByte()) {
            // Deleting at zero digits stays at zero and zeroes the first byte.
            pinLength--
            if (pinLength < 0) pinLength = 0
            enteredPinBuffer[pinLength] = 0
            updatePinMask()
            return
        }

        // With four digits already held, the new digit is dropped and the step logic below runs
        // again on the held digits.
        if (pinLength < 4) {
            enteredPinBuffer[pinLength] = data
            pinLength++
            updatePinMask()
            if (pinLength < 4) return
        }

        when (stateFlow.value) {
            BiometricFlowStep.CREATE -> {
                rotatePinBuffers()
                stateFlow.value = BiometricFlowStep.CREATE_REPEAT
            }
            BiometricFlowStep.CREATE_REPEAT, BiometricFlowStep.MODIFY_REPEAT -> {
                // On a mismatch the buffers stay filled; onPinReset clears them.
                if (!storedPinBuffer.contentEquals(enteredPinBuffer)) {
                    pinMismatchChannel.value = true
                    return
                }
                savePin()
                clearPinBuffers()
                // The step is not changed here, so it still tells the two repeat cases apart:
                // after CREATE_REPEAT with biometric setup available, pinResetChannel fires;
                // otherwise CREATE_REPEAT gives CREATED and MODIFY_REPEAT always gives MODIFIED.
                if (stateFlow.value != BiometricFlowStep.MODIFY_REPEAT && biometricManager.isBiometricSetUpAvailable()) {
                    pinResetChannel.value = Unit
                } else {
                    eventChannel.value = if (stateFlow.value == BiometricFlowStep.CREATE_REPEAT) {
                        BiometricEventType.CREATED
                    } else {
                        BiometricEventType.MODIFIED
                    }
                }
            }
            BiometricFlowStep.MODIFY -> {
                rotatePinBuffers()
                stateFlow.value = BiometricFlowStep.MODIFY_REPEAT
            }
            BiometricFlowStep.CHECK, BiometricFlowStep.CHECK_WITH_BIOMETRICS -> {
                if (matchesStoredPin()) {
                    clearPinBuffers()
                    eventChannel.value = BiometricEventType.CHECKED
                } else {
                    pinMismatchChannel.value = true
                    failedAttempts++
                    // Three wrong PINs in a row log the user out
                    if (failedAttempts >= 3) {
                        failedAttempts = 0
                        logout(true)
                    }
                }
            }
            else -> Unit
        }
    }

    fun onClear() {
        clearBiometricsDataUseCase.logout()
        eventChannel.value = BiometricEventType.CLEARED
    }

    /**
     * Triggers the navigation collector and the derived LiveData like any internal step change.
     */
    fun setState(state: BiometricFlowStep) {
        stateFlow.value = state
    }

    /**
     * Posts false on pinMismatchChannel and steps a repeat back to its first entry; other steps
     * stay as they are.
     */
    fun onPinReset() {
        clearPinBuffers()
        pinMismatchChannel.value = false
        if (stateFlow.value == BiometricFlowStep.CREATE_REPEAT) {
            stateFlow.value = BiometricFlowStep.CREATE
        } else if (stateFlow.value == BiometricFlowStep.MODIFY_REPEAT) {
            stateFlow.value = BiometricFlowStep.MODIFY
        }
    }

    fun logout(shouldClearPin: Boolean) {
        // Set before the coroutine starts, so observers see loading at once.
        logoutLoadingLiveData.value = true
        clearBiometricsDataUseCase.logout()
        launch {
            // NonCancellable lets the server logout and re-auth finish even if the ViewModel's
            // scope is cancelled.
            withContext(NonCancellable) {
                logoutInteractor.logout(true)
                // If the new session without an account returns no job, the result is posted at
                // once. Otherwise it is posted when the job completes. postValue is used because
                // this may run off the main thread.
                authInteractor.auth(null)?.invokeOnCompletion {
                    biometricsChannel.postValue(shouldClearPin)
                } ?: biometricsChannel.postValue(shouldClearPin)
            }
        }
    }

    /**
     * Stays below all property declarations, since Kotlin runs initializers in order and
     * refreshState writes stateFlow and failedAttempts.
     */
    init {
        refreshState()
        launch {
            // collectLatest drops a pending mapping when a newer step arrives; the StateFlow hands
            // over the step refreshState set first.
            stateFlow.collectLatest { state ->
                val nextNavigation = when (state) {
                    // A first entry that is not REQUIRED can be left by going back; a REQUIRED one
                    // keeps the user on screen.
                    BiometricFlowStep.CREATE -> if (loginState != BiometricRequirement.REQUIRED) {
                        BiometricExitBehavior.DEFAULT_NAVIGATE_BACK
                    } else {
                        BiometricExitBehavior.STAY_ON_SCREEN
                    }
                    BiometricFlowStep.CREATE_REPEAT, BiometricFlowStep.MODIFY_REPEAT -> {
                        BiometricExitBehavior.RESET_INPUT
                    }
                    else -> BiometricExitBehavior.DEFAULT_NAVIGATE_BACK
                }
                // Reads the current value and retries compareAndSet until the write lands on the
                // value just read.
                do {
                    val currentValue = navigationFlow.value
                } while (!navigationFlow.compareAndSet(currentValue, nextNavigation))
            }
        }
    }
}
