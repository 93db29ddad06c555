package auction

import chat.model.Provider
import domain.AuctionOffer
import mapper.toDomainModel
import offer.OfferRepository

class GetAuctionOffersUseCase(
    auctionRepositoryLazy: Provider<OfferRepository>
) {

    private val repository by lazy { auctionRepositoryLazy.get() }

    /**
     * An empty repository gives an empty list.
     */
    fun getOffers(): List<AuctionOffer> {
        return repository.getOffers().map { offerEntity ->
            offerEntity.toDomainModel()
        }
    }
}
