/*
 * Adapts an emitter into a RuStoreException callback by forwarding each error to its onError.
 */
package appupdate

import reactive.Emitter
import ru.rustore.sdk.core.exception.RuStoreException

internal class EmitterErrorHandler(
    private val emitter: Emitter<Unit>
) : (RuStoreException) -> Unit {

    override fun invoke(error: RuStoreException) {
        emitter.onError(error)
    }
}
