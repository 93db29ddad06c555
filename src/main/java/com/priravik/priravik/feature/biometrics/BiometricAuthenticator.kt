package com.priravik.priravik.feature.biometrics

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import od.StringRes
import app.strings.StringManager

class BiometricAuthenticator(private val stringManager: StringManager, private val context: Context) {

    companion object {
        /**
         * The same authenticator set is used for every availability check and for the prompt, so
         * the checks and the prompt agree on what is allowed.
         */
        private const val ALLOWED_AUTHENTICATORS = Authenticators.BIOMETRIC_STRONG
        /**
         * Rejected scans allowed in one authenticate call before the prompt is cancelled and
         * onAuthAttemptsLimit runs.
         */
        private const val FAILED_ATTEMPTS_LIMIT = 3
    }

    /**
     * Класс, с помощью которого легко узнать тип защиты приложения. Определяет возможность использования биометрии.
     */
    private val biometricManager by lazy { createBiometricManager() }

    private var failedAttempts = 0

    /**
     * Kept so the failure callback can cancel the running prompt. Cleared after a success or once
     * the limit is hit.
     */
    private var biometricPrompt: BiometricPrompt? = null

    /**
     * Создает [BiometricManager] для текущего контекста.
     */
    private fun createBiometricManager(): BiometricManager {
        return BiometricManager.from(context)
    }

    /**
     * Определяет, устройство может использовать аутентификацию
     */
    fun canAuthenticate(): Boolean {
        return biometricManager.canAuthenticate(ALLOWED_AUTHENTICATORS) == BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * Определяет, что на устройстве не зарегистрированы биометрические данные
     */
    fun isNoneEnrolled(): Boolean {
        return biometricManager.canAuthenticate(ALLOWED_AUTHENTICATORS) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
    }

    /**
     * Определяет, доступна ли установка защиты в настройках на устройстве
     */
    fun isBiometricSetUpAvailable(): Boolean {
        val status = biometricManager.canAuthenticate(ALLOWED_AUTHENTICATORS)
        // NONE_ENROLLED still counts, because the hardware is usable once the user enrolls in
        // system settings.
        val result = status == BiometricManager.BIOMETRIC_SUCCESS
                || status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
        return result
    }

    /**
     * Метод для показа диалога с аутентификацией через BiometricPrompt.
     *
     * * [onSuccess] Коллбек для успешной авторизации.
     * * [onCancel] Коллбек для отмены
     * * [onError] Коллбек для обработки ошибки.
     * * [onFailure] Коллбек для частичной ошибки (попытка сосканировать лицом/пальцем, которого нет в базе).
     * * [onAuthAttemptsLimit] Коллбек для обработки случая, когда у пользователя закончились попытки для сканирония
     */
    fun authenticate(
        fragment: Fragment,
        onSuccess: () -> Unit = {},
        onCancel: () -> Unit = {},
        onError: (errorCode: Int, errString: String) -> Unit = { _, _ -> },
        onFailure: () -> Unit = {},
        onAuthAttemptsLimit: () -> Unit = {}
    ) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(stringManager.getString(StringRes.biometricPromptTitle))
            .setSubtitle(stringManager.getString(StringRes.biometricPromptSubtitle))
            .setAllowedAuthenticators(ALLOWED_AUTHENTICATORS)
            .setNegativeButtonText(stringManager.getString(StringRes.biometricPromptNegative))
            .setConfirmationRequired(false)
            .build()

        biometricPrompt = BiometricPrompt(fragment, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                // The library reports the negative button as an error, so it goes to onCancel
                // instead of onError.
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    onCancel.invoke()
                    return
                }
                onError.invoke(errorCode, errString.toString())
            }

            override fun onAuthenticationFailed() {
                // onFailure runs for every rejected scan, including the one that reaches the
                // limit, before onAuthAttemptsLimit.
                onFailure.invoke()
                failedAttempts++
                if (failedAttempts >= FAILED_ATTEMPTS_LIMIT) {
                    // With a limit of 3, the third rejected scan cancels the prompt here.
                    biometricPrompt?.cancelAuthentication()
                    onAuthAttemptsLimit.invoke()
                    biometricPrompt = null
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                onSuccess.invoke()
                biometricPrompt = null
            }
        })

        // Меняем счетчик попыток на 0, чтобы можно было проверить пользователя
        failedAttempts = 0
        biometricPrompt?.authenticate(promptInfo)
    }
}
