/*
 * Answers meet point lookups by passing the four arguments unchanged to the server API.
 */
package address

import app.api2.PriravikApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddressInteractorImpl(private val serverApi: PriravikApi) : AddressApi {
    override suspend fun getMeetPoints(
        addressId: Int?,
        streetId: Int?,
        placeId: Int?,
        house: String?
    ): List<String>? {
        // Moves the server call onto the IO dispatcher, off the caller's thread.
        return withContext(Dispatchers.IO) {
            serverApi.meetPoints(addressId, streetId, placeId, house)
        }
    }
}
