/*
 * At app startup, takes the first value of the push token flow on the IO dispatcher. If that value
 * is a Success carrying a non-blank token, it passes the token to the PushTokenSender.
 * Dependencies come from a Hilt entry point.
 */
package com.priravik.feature.push.base.initializer

import android.content.Context
import app.linkitems.Result
import app.push2.GetPushTokenUseCase
import app.push2.PushTokenSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import androidx.startup.Initializer
import dagger.hilt.android.EntryPointAccessors

class PushTokenInitializer : Initializer<Unit> {

    interface PushTokenEntryPoint {
        val scope: CoroutineScope
        val tokenRepository: GetPushTokenUseCase
        val tokenStore: PushTokenSender
    }

    override fun create(context: Context) {
        val entryPoint: PushTokenEntryPoint = EntryPointAccessors.fromApplication(
            context,
            PushTokenEntryPoint::class.java
        )
        entryPoint.scope.launch(Dispatchers.IO) {
            val result = entryPoint.tokenRepository
                .getTokenFlow()
                .first()
            if (result is Result.Success) {
                // Null data or a blank token, such as "  ", is skipped and nothing is sent.
                result.data
                    ?.takeIf { it.token.isNotBlank() }
                    ?.let { entryPoint.tokenStore.sendToken(token = it) }
            }
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
