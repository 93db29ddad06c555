package auction

import chat.model.Provider
import domain.AuctionOffer
import mapper.toEntity
import offer.OfferRepository

class SaveAuctionOfferUseCase(
    auctionRepositoryLazy: Provider<OfferRepository>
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
