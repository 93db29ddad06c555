/*
 * Fails any emitter it receives with an IllegalStateException whose message asks the caller to
 * request update info again.
 */
package appupdate

import reactive.Emitter

internal class AppUpdateInfoReuseHandler : (Emitter<*>) -> Unit {

    override fun invoke(emitter: Emitter<*>) {
        emitter.onError(
            IllegalStateException(
                "AppUpdateInfo object is already used. Call the method getAppUpdateInfo() again"
            )
        )
    }
}
