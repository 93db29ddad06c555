/*
 * Accepts an auction offer through the repository, turning a non-null response into Success and a
 * null one into Failure with no error value.
 */
package auction

import javax.inject.Provider
import dto.BaseResponseDto
import offer.OfferRepository
import app.linkitems.Result

class AcceptAuctionOfferUseCase(
    auctionRepositoryLazy: Provider<OfferRepository>
) {

    /**
     * The provider is asked only on first access; later calls reuse that instance.
     */
    private val repository by lazy { auctionRepositoryLazy.get() }

    suspend fun acceptOffer(tripId: Long, offerId: String): Result<BaseResponseDto> {
        return repository.acceptOffer(tripId, offerId)
            .let { dto ->
                if (dto != null) {
                    Result.Success(dto)
                } else {
                    Result.Failure(null)
                }
            }
    }
}
