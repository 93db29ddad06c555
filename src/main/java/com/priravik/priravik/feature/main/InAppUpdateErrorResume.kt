/*
 * Restarts the presenter's in-app update check with force set to true.
 */
package com.priravik.priravik.feature.main

internal fun inAppUpdateErrorResume(toActivityV2: MainActivityV2) {
    toActivityV2.mainPresenter().startInAppUpdateChecking(toActivityV2, true)
}
