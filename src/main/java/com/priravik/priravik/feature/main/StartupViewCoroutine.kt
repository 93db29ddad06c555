/*
 * Only tells the view to open its login activity.
 */
package com.priravik.priravik.feature.main

private fun startupViewCoroutine(view: MainView) {
    view.openLoginActivity()
}
