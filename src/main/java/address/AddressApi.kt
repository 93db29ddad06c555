/*
 * Suspending lookup contract returning meet point strings, or null, for location identifiers.
 */
package address

interface AddressApi {
    suspend fun getMeetPoints(
        addressId: Int?,
        streetId: Int?,
        placeId: Int?,
        house: String?
    ): List<String>?
}
