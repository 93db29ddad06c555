package domain

/**
 * An offer shown to the rider while a trip waits for its driver: its kind (the `type` of the
 * "offerToWaitDriver" setting) and its wait interval in seconds, as the setting gives it.
 */
data class Value(val valueKind: ValueKind?, val time: String) {

    enum class ValueKind(val key: String) {
        WaitingOffers("WaitingOffers");

        companion object {
            /** The kind whose key is the given type; null for an unknown or missing type. */
            fun fromType(type: String?): ValueKind? = entries.firstOrNull { it.key == type }
        }
    }
}
