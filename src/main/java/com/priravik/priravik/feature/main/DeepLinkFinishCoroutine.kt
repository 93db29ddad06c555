/*
 * Only asks the view to refresh its menu state.
 */
package com.priravik.priravik.feature.main

private fun deepLinkFinishCoroutine(view: MainView) {
    view.updateMenuState()
}
