/*
 * Rejects an offer for a trip and wraps the repository reply in a Result, asking the Provider
 * once, on first use.
 */
package auction

import app.linkitems.Result
import dto.BaseResponseDto
import javax.inject.Provider
import offer.OfferRepository

class RejectAuctionOffer(
    auctionRepositoryLazy: Provider<OfferRepository>
) {

    private val repositoryLazy = lazy { createRepository(auctionRepositoryLazy) }
    private val repository by repositoryLazy

    private fun createRepository(auctionRepositoryLazy: Provider<OfferRepository>): OfferRepository =
        auctionRepositoryLazy.get()

    /**
     * A null reply from rejectOffer becomes Result.Failure(null), and any non-null body becomes
     * Success.
     */
    suspend fun reject(tripId: Long, offerId: String): Result<BaseResponseDto> =
        repository.rejectOffer(tripId, offerId)?.let { Result.Success(it) } ?: Result.Failure(null)
}
