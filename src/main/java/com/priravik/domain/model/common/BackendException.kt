/*
 * Exception whose identity is its code plus description. Two instances with the same pair compare
 * equal and hash alike, and toString prints both fields.
 */
package com.priravik.domain.model.common

class BackendException(
    val code: Int,
    val description: String?
) : Exception(description) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackendException) return false

        if (code != other.code) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        // A null description hashes as 0, which matches equals treating two null descriptions as
        // equal.
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BackendException(code=$code, description=$description)"
    }
}
