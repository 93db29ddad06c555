package usecase

import app.referrer.InstallReferrerTracker
import dagger.Lazy

/**
 * Keeps a link the app was opened with: the session's links, and the first one of an install. A null
 * link (the intent could not be written as a URI) keeps nothing.
 */
class SaveDeepLinkUseCase(
    trackerLazy: Lazy<InstallReferrerTracker>
) {

    private val tracker by lazy { trackerLazy.get() }

    operator fun invoke(uri: String?, isInitialAppDeeplink: Boolean) {
        uri ?: return
        tracker.onDeeplink(uri, isInitialAppDeeplink)
    }
}
