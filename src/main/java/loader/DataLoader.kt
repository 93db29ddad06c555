package loader

import auth4.MarketPlaceAuthResponse

/**
 * Interface for data loaders.
 */
interface DataLoader {
    /**
     * The nullable result means callers must handle a missing MarketPlaceAuthResponse.
     */
    suspend fun load(): MarketPlaceAuthResponse?
}
