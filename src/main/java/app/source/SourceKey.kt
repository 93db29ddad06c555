/*
 * Wraps a setting key that matches without regard to letter case, so "Mode" and "MODE" are equal
 * and hash alike.
 */
package app.source

import java.util.Locale

class SourceKey(value: String) {
    val value: String = value

    override fun equals(other: Any?): Boolean {
        return this === other || other is SourceKey && value.equals(
            other.value,
            ignoreCase = true,
        )
    }

    override fun hashCode(): Int = value.lowercase(Locale.US).hashCode()

    override fun toString(): String = "SourceKey(value=$value)"
}
