package app.deeplink

/** Where an order link came from; the order screens read it the default way unless told. */
enum class DeepLinkType {
    DEFAULT,
    /** A partner booking site's order link. */
    PARTNER,
    /** A maps app's order link. */
    GOOGLE,
}
