/*
 * Reads the stored offers once from the repository and maps each entity to its domain model,
 * keeping the list order.
 */
package auction

import javax.inject.Provider
import app.domain.AuctionOffer
import app.mapper2.toDomainModel
import offer.OfferRepository

class GetAuctionOffersUseCase(
    auctionRepositoryLazy: Provider<OfferRepository>
) {

    private val repository by lazy { auctionRepositoryLazy.get() }

    fun getOffers(): List<AuctionOffer> {
        return repository.getOffers().map { offerEntity ->
            offerEntity.toDomainModel()
        }
    }
}
