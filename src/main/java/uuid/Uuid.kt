package uuid

import java.io.Serializable

class Uuid private constructor(
    private val mostSignificantBits: Long,
    private val leastSignificantBits: Long,
) : Comparable<Uuid>, Serializable {


    /**
     * Both halves zero map to the single NIL instance, so every nil UUID returned by of is the
     * same object.
     */
    companion object Factory {

        fun of(mostSignificantBits: Long, leastSignificantBits: Long): Uuid =
            if (mostSignificantBits == 0L && leastSignificantBits == 0L) NIL
            else Uuid(mostSignificantBits, leastSignificantBits)

        fun nil(): Uuid = NIL

        /**
         * Parses the string form of a UUID, either as a 36-char (8-4-4-4-12) hex-and-dash format or as a 32-character
         * hexadecimal format.
         *
         * @param uuidString the string form of a UUID, either as a 36-char (8-4-4-4-12) hex-and-dash format or as a
         *   32-character hexadecimal format, not `null`
         * @return a new instance of [Uuid], representing the supplied `uuidString`
         * @throws IllegalArgumentException if the supplied string is not on either a 36-char or a 32-char hex format
         */
        fun parse(uuidString: String): Uuid {
            // Only the length is checked here; 32 chars go to the plain hex parser, 36 to the
            // hex-and-dash one. Any other length is rejected before parsing, with the input cut to
            // 64 chars in the message.
            return when (uuidString.length) {
                32 -> UuidFormat.parseHex(uuidString)
                36 -> UuidFormat.parseHexDash(uuidString)
                else -> throw IllegalArgumentException(
                    "Expected either a 36-char string in the standard hex-and-dash UUID format or a 32-char " +
                            "hexadecimal string, but was \"${UuidParser.truncate(uuidString, 64)}\" of length ${uuidString.length}"
                )
            }
        }

        private val NIL: Uuid = Uuid(0L, 0L)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Uuid) return false

        if (mostSignificantBits != other.mostSignificantBits) return false
        if (leastSignificantBits != other.leastSignificantBits) return false
        return true
    }

    override fun compareTo(other: Uuid): Int {
        return when {
            // Halves compare as unsigned, so 0x8000000000000000 sorts after 0x7FFFFFFFFFFFFFFF,
            // matching the order of the hex strings.
            this.mostSignificantBits != other.mostSignificantBits -> mostSignificantBits.toULong().compareTo(other.mostSignificantBits.toULong())
            else -> leastSignificantBits.toULong().compareTo(other.leastSignificantBits.toULong())
        }

    }

    /**
     * Returns `this` UUID represented as a 36-char base-16 (8-4-4-4-12) case-insensitive string.
     *
     * @return `this` UUID represented as a 36-char base-16 (8-4-4-4-12) case-insensitive string
     */
    fun toHexDashString(): String = ByteArray(36).let { dst ->
        UuidFormat.encodeLong(mostSignificantBits, dst, 0, 0, 4)
        // Hyphens sit at 8, 13, 18 and 23. The most significant bytes 0-3, 4-5 and 6-7 fill chars
        // 0-7, 9-12 and 14-17. The least significant bytes 0-1 and 2-7 fill chars 19-22 and 24-35.
        dst[8] = '-'.code.toByte()
        UuidFormat.encodeLong(mostSignificantBits, dst, 9, 4, 6)
        dst[13] = '-'.code.toByte()
        UuidFormat.encodeLong(mostSignificantBits, dst, 14, 6, 8)
        dst[18] = '-'.code.toByte()
        UuidFormat.encodeLong(leastSignificantBits, dst, 19, 0, 2)
        dst[23] = '-'.code.toByte()
        UuidFormat.encodeLong(leastSignificantBits, dst, 24, 2, 8)

        // Every byte written is ASCII, so this yields exactly 36 chars.
        dst.decodeToString()
    }

    override fun hashCode(): Int {
        val l = mostSignificantBits xor leastSignificantBits
        // Folds 128 bits into 32 from the same two fields equals compares, so equal UUIDs hash
        // equal.
        return (l xor (l ushr 32)).toInt()
    }

    override fun toString(): String = toHexDashString()
}
