/*
 * Converts the user between UserUi and the session User. Each direction rebuilds the nested
 * location in the target's own location type, because the two location classes differ.
 */
package mapping

import app.user2.UserUi
import users.User

/**
 * Field-for-field copy; toSessionEntity is its inverse.
 */
fun UserUi.toSessionModel() = User(
    phone = phone,
    idPhone = idPhone,
    authKey = authKey,
    callCentre = callCentre,
    location = location?.let {
        // A missing location stays null rather than becoming an empty location; all six
        // identifiers and coordinates are carried over.
        User.UserLocation(
            datacenterGuid = it.datacenterGuid,
            id = it.id,
            placeId = it.placeId,
            name = it.name,
            lat = it.lat,
            lon = it.lon
        )
    },
    pin = pin,
    skipPin = skipPin,
    useBiometrics = useBiometrics
)

/**
 * Uses the same null handling and field set as toSessionModel, so a round trip keeps every field.
 */
fun User.toSessionEntity() = UserUi(
    phone = phone,
    idPhone = idPhone,
    authKey = authKey,
    callCentre = callCentre,
    location = location?.let {
        UserUi.UserLocation(
            datacenterGuid = it.datacenterGuid,
            id = it.id,
            placeId = it.placeId,
            name = it.name,
            lat = it.lat,
            lon = it.lon
        )
    },
    pin = pin,
    skipPin = skipPin,
    useBiometrics = useBiometrics
)
