/*
 * Error callback that discards every Throwable it receives.
 */
package appupdate

internal object IgnoringErrorHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {}
}
