/*
 * Builds an UpdateServiceConnection for the client's own package, wired so that service success
 * emits Unit and service errors end the emitter in error.
 */
package appupdate

import reactive.Emitter

internal class ServiceConnectionFactory(
    private val client: UpdateClient
) : (Emitter<Unit>) -> UpdateServiceConnection {

    override fun invoke(emitter: Emitter<Unit>): UpdateServiceConnection = UpdateServiceConnection(
        context = client.context,
        applicationId = client.context.packageName,
        onSuccess = UnitSuccessHandler(emitter),
        onError = EmitterErrorHandler(emitter)
    )
}
