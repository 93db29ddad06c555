/*
 * Saves an auction offer after stamping it with the given receive time and converting it to a
 * repository entity.
 */
package auction

import dagger.Lazy
import app.domain.AuctionOffer
import app.mapper2.toEntity
import offer.OfferRepository

class SaveAuctionOfferUseCase(
    auctionRepositoryLazy: Lazy<OfferRepository>
) {

    private val repository by lazy { auctionRepositoryLazy.get() }

    fun saveOffer(timeReceived: Long, auctionOffer: AuctionOffer) {
        repository.saveOffer(
            offer = auctionOffer.copy(
                receiveTime = timeReceived,
            ).toEntity()
        )
    }
}
