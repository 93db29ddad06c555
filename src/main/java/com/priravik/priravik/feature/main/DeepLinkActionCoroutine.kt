/*
 * Hands deep link handling to the view's runAfterStart, which decides when the interactor call
 * runs.
 */
package com.priravik.priravik.feature.main

import android.net.Uri
import app.trips2.AuthInteractor

private fun deepLinkActionCoroutine(
    view: MainView,
    authInteractor: AuthInteractor,
    deepLink: String,
    uri: Uri
) {
    view.runAfterStart {
        authInteractor.handleDeepLink(deepLink, uri)
    }
}
