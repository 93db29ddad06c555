/*
 * Runs at app startup through the App Startup library. create looks up the Hilt singleton
 * component through an entry point, then reads the web captcha manager on a background coroutine
 * so that it is built before first use. It needs no other initializer to run first, and create
 * returns as soon as the coroutine is launched, not when the manager is ready.
 */
package com.priravik.feature.captcha.initializer

import android.content.Context
import androidx.startup.Initializer
import captcha.WebCaptchaManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebCaptchaInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        initialize(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface CaptchaEntryPoint {
        val coroutineScope: CoroutineScope
        val captchaManager: WebCaptchaManager
    }

    fun initialize(context: Context) {
        val entryPoint = EntryPointAccessors.fromApplication(
            context,
            CaptchaEntryPoint::class.java,
        )

        // Dispatchers.Default keeps the manager's construction off the thread that called create.
        entryPoint.coroutineScope.launch(Dispatchers.Default) {
            // The manager is only obtained here so that it gets initialized
            entryPoint.captchaManager
        }
    }
}
