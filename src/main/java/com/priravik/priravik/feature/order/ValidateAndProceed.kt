package com.priravik.priravik.feature.order

import android.content.Context
import com.priravik.priravik.struct.OrderDeeplink
import kotlinx.coroutines.CoroutineScope

/**
 * ValidateAndProceed - Validates settings and proceeds to order if passed.
 *
 * Cancels the current order job, checks the settings via the prompt checker
 * and, if the checks pass, proceeds to the order via proceedToOrder().
 */
class ValidateAndProceed(
    private val viewModel: OrderPanelViewModel,
    private val context: Context,
    private val deeplink: OrderDeeplink
) {
    /**
     * The existing job is cancelled before the checks, so it stays cancelled even when they fail.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Cancel any existing order job
        viewModel.orderJob.cancel()

        // Check permissions and settings via the prompt checker
        val checked = viewModel.promptChecker.checkSettings(context, deeplink)

        // An order is started only when checkSettings returns true.
        if (!checked) return

        // All checks passed → proceed to actual order
        viewModel.proceedToOrder()
    }
}
