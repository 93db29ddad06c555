package app.analytics

import app.mivetec.MiveTecUi

/**
 * App identity requirements events.
 */
interface RequirementsEvents {
    /** Opened requirements screen */
    fun onRequirementsOpened()

    /** Closed requirements screen */
    fun onRequirementsClosed()

    /** Requirements edits get saved */
    fun onRequirementsSaved()

    /** Required data modified */
    fun onRequirementsChanged(requirements: MiveTecUi?)

    /** Required data has been removed */
    fun onRequirementsReset()
}
