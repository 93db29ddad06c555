package offer

import dto.BaseResponseDto
import notification.NotificationEntity
import sw.f_2

/**
 * Repository for managing offers.
 */
interface OfferRepository {

    /**
     * Reactive flow of remaining offers.
     */
    fun getOffersFlow(): f_2<List<NotificationEntity>>

    /**
     * Current snapshot of remaining offers.
     */
    val remainingOffers: List<NotificationEntity>

    /**
     * Save a new offer.
     */
    fun saveOffer(offer: NotificationEntity)

    /**
     * Accept an offer.
     */
    suspend fun acceptOffer(tripId: Long, offerId: String): BaseResponseDto?

    /**
     * Reject an offer.
     */
    suspend fun rejectOffer(tripId: Long, offerId: String): BaseResponseDto?

    /**
     * Remove an offer from the list.
     */
    fun removeOffer(offerId: String)
}
