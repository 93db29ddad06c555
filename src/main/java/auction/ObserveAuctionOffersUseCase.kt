/*
 * Exposes the repository's offer stream as domain models: each emitted list of entities is mapped
 * element by element into one list of offers.
 */
package auction

import javax.inject.Provider
import app.domain.AuctionOffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.mapper2.toDomainModel
import offer.OfferRepository

class ObserveAuctionOffersUseCase(
    auctionRepositoryLazy: Provider<OfferRepository>
) {

    /**
     * Resolved from the provider only on first use.
     */
    private val repository by lazy { auctionRepositoryLazy.get() }

    fun observeOffers(): Flow<List<AuctionOffer>> {
        return repository.offersFlow().map { offerEntities ->
            offerEntities.map { offerEntity ->
                offerEntity.toDomainModel()
            }
        }
    }
}
