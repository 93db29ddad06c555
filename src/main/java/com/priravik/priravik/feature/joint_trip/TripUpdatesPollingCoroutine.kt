/*
 * Repeatedly refreshes the joint-trip info while the view stays alive. The first pass may skip the
 * wait.
 */
package com.priravik.priravik.feature.joint_trip

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import debugconfig.DebugOption

internal suspend fun CoroutineScope.pollTripUpdates(
    skipFirstDelay: Boolean,
    presenter: JointTripInfoPresenterImpl
) {
    // Holds the latest aliveness result for the loop condition, which is checked after each
    // update.
    val isViewActive = AtomicBoolean(true)

    var mustSkipFirstDelay = skipFirstDelay
    do {
        if (mustSkipFirstDelay) {
            mustSkipFirstDelay = false
        } else {
            // A debug option overrides the default of 10 seconds. For example, an option value of
            // 5 gives a delay of 5000 ms.
            val refreshPeriod = (presenter.debugManager
                .readOption(DebugOption.RefreshPeriodSecondsOption) ?: 10L) * 1000L

            delay(refreshPeriod)
        }
        presenter.updateJointTripInfo()
        with(presenter) {
            runWithView { view -> isViewActive.set(view.isAliveForUi()) }
        }
    } while (isViewActive.get())
}
