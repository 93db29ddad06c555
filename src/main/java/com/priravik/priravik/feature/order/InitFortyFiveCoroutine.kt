/*
 * Forwards alert levels to the fragment's state dispatch unchanged.
 */
package com.priravik.priravik.feature.order

import alert.AlertLevels

internal fun initFortyFive(fragment: OrderPanelFragment, it: AlertLevels) {
    fragment.dispatchState(it)
}
