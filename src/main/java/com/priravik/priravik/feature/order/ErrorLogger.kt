package com.priravik.priravik.feature.order

import kotlinx.coroutines.flow.FlowCollector
import app.logging3.logSevereError
import state.ViewState

/**
 * Logs errors of the view state flow.
 */
class ErrorLogger {
    suspend operator fun invoke(collector: FlowCollector<ViewState>, cause: Throwable) {
        // Only logs; nothing is emitted to the collector afterwards.
        logSevereError(collector, cause)
    }
}
