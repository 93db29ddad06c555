/*
 * Wraps the interactor's deep link call in a block that the view's runAfterStart schedules.
 */
package com.priravik.priravik.feature.main

import android.net.Uri
import app.trips2.AuthInteractor

private fun deepLinkFallbackCoroutine(
    view: MainView,
    authInteractor: AuthInteractor,
    deepLink: String,
    uri: Uri
) {
    view.runAfterStart {
        authInteractor.handleDeepLink(deepLink, uri)
    }
}
