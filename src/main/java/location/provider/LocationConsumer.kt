/*
 * Resumes the held continuation with whatever location the platform callback delivers, which may
 * be null, so a suspended request can finish.
 */
package location.provider

import android.location.Location
import java.util.function.Consumer
import kotlinx.coroutines.CancellableContinuation

internal class LocationConsumer(private val continuation: CancellableContinuation<Location?>): Consumer<Location?> {

    override fun accept(location: Location?) {
        continuation.resumeWith(Result.success(location))
    }
}
