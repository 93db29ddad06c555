/*
 * Converts between the cached AuthSession and the User model in both directions. Building a User
 * fills every nullable session field with a default.
 */
package app.payment.mapper

import app.account.AuthSession
import users.User

/**
 * Missing ids become 0 or -1, strings become empty, coordinates 0.0 and flags false. A session
 * with no location still yields a User with a placeholder UserLocation.
 */
fun AuthSession.toPaymentMethod(): User = User(
    phone = phone.orEmpty(),
    idPhone = idPhone ?: 0L,
    authKey = authKey.orEmpty(),
    callCentre = callCentre.orEmpty(),
    location = User.UserLocation(
        datacenterGuid = location?.datacenterGuid.orEmpty(),
        id = location?.id ?: -1,
        placeId = location?.placeId ?: -1,
        name = location?.name.orEmpty(),
        lat = location?.lat ?: 0.0,
        lon = location?.lon ?: 0.0,
    ),
    pin = pin.orEmpty(),
    skipPin = skipPin ?: false,
    useBiometrics = useBiometrics ?: false,
)

fun User.toCache(): AuthSession = AuthSession(
    phone = phone,
    idPhone = idPhone,
    authKey = authKey,
    callCentre = callCentre,
    location = location?.let {
        // Location is copied only when present. After a round trip, a null session location comes
        // back with id -1 rather than null.
        AuthSession.UserLocation(
            datacenterGuid = it.datacenterGuid,
            id = it.id,
            placeId = it.placeId,
            name = it.name,
            lat = it.lat,
            lon = it.lon,
        )
    },
    pin = pin,
    skipPin = skipPin,
    useBiometrics = useBiometrics,
)
