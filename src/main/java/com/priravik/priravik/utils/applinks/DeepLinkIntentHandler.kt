/*
 * Turns an incoming Intent into its intent-scheme URI string and hands it, with the initial-launch
 * flag, to the save use case.
 */
package com.priravik.priravik.utils.applinks

import android.content.Intent
import com.priravik.priravik.feature.core.BaseViewModel
import usecase.SaveDeepLinkUseCase

class DeepLinkIntentHandler(
    private val saveDeepLinkUseCase: SaveDeepLinkUseCase
) : BaseViewModel() {

    fun saveDeepLink(intent: Intent?, isInitialAppDeeplink: Boolean) {
        // A null intent and a failing conversion both reach the use case as null.
        val uri = runCatching { intent?.toUri(Intent.URI_INTENT_SCHEME or Intent.URI_ALLOW_UNSAFE) }
        saveDeepLinkUseCase(uri.getOrNull(), isInitialAppDeeplink)
    }
}
