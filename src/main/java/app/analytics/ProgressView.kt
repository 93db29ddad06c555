package app.analytics

/**
 * Contract for showing and hiding a progress indicator.
 */
interface ProgressView {

    fun showProgress()

    fun hideProgress()

}
