package offer

import dto.BaseResponseDto
import app.offer.NotificationEntity
import kotlinx.coroutines.flow.Flow

/**
 * Repository for managing offers.
 */
interface OfferRepository {

    /**
     * Reactive flow of remaining offers.
     */
    fun offersFlow(): Flow<List<NotificationEntity>>

    /**
     * Current snapshot of remaining offers.
     */
    fun getOffers(): List<NotificationEntity>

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
