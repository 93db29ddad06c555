/*
 * Gives the view's runAfterStart a block that forwards the deep link and URI to the interactor.
 */
package com.priravik.priravik.feature.main

import android.net.Uri
import app.trips2.AuthInteractor

private fun deepLinkRetryCoroutine(
    view: MainView,
    authInteractor: AuthInteractor,
    deepLink: String,
    uri: Uri
) {
    view.runAfterStart {
        authInteractor.handleDeepLink(deepLink, uri)
    }
}
