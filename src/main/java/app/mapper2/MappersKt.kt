/*
 * Converts between the stored notification entity and the auction offer domain model.
 */
package app.mapper2

import app.offer.NotificationEntity
import app.domain.AuctionOffer

/**
 * Nullable entity fields become defaults: empty strings, zero for expireDate and tripId, false for
 * shouldOpenApp.
 */
fun NotificationEntity.toDomainModel(): AuctionOffer {
    return AuctionOffer(
        id = id,
        type = type,
        text = text ?: "",
        img = img ?: "",
        sound = sound ?: "",
        expireDate = expireDate ?: 0L,
        tripId = tripId ?: 0L,
        shouldOpenApp = shouldOpenApp ?: false
    )
}


/**
 * Copies each field one to one, so a round trip stores null text as "".
 */
fun AuctionOffer.toEntity(): NotificationEntity =
    NotificationEntity(
        id = id,
        type = type,
        text = text,
        img = img,
        sound = sound,
        expireDate = expireDate,
        tripId = tripId,
        shouldOpenApp = shouldOpenApp
    )
