/*
 * Shows the active trips badge with its count only when count is above zero.
 */
package com.priravik.priravik.feature.main

private fun menuStateCoroutine(view: MainView, count: Int) {
    view.setActiveTripsBadge(
        visible = count > 0,
        count = count
    )
}
