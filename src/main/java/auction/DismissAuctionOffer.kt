/*
 * Removes an offer by id through an OfferRepository that is taken from the injected dagger Lazy on
 * the first dismiss and then reused.
 */
package auction

import dagger.Lazy
import offer.OfferRepository

class DismissAuctionOffer(
    auctionRepositoryLazy: Lazy<OfferRepository>
) {

    private val repositoryLazy = lazy { createRepository(auctionRepositoryLazy) }
    private val repository by repositoryLazy

    private fun createRepository(auctionRepositoryLazy: Lazy<OfferRepository>): OfferRepository =
        auctionRepositoryLazy.get()

    fun dismiss(offerId: String) {
        repository.removeOffer(offerId)
    }
}
