/*
 * Holds a push token with its source and newness flag, compared by value across all three fields.
 */
package push

class PushToken {

    val token: String
    val source: String
    val isNew: Boolean

    constructor(token: String, source: String, isNew: Boolean) {
        this.token = token
        this.source = source
        this.isNew = isNew
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushToken) return false
        return token == other.token && source == other.source && isNew == other.isNew
    }

    override fun hashCode(): Int {
        // Folds the three field hashes with multiplier 31, matching the fields equals compares.
        return (token.hashCode() * 31 + source.hashCode()) * 31 + isNew.hashCode()
    }

    override fun toString(): String {
        return "PushToken(token=$token, source=$source, isNew=$isNew)"
    }
}
