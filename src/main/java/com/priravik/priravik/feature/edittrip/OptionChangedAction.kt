/*
 * Passes the given option to the trip view model as the selected one.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.Option

internal class OptionChangedAction(private val activity: EditTripActivity, private val option: Option) {
    suspend operator fun invoke() {
        activity.tripViewModel.selectOption(option)
    }
}
