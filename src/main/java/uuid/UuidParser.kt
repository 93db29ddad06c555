/*
 * Converts between a UUID's two 64-bit halves and hex text. The decoders read fixed character
 * ranges with the standard library's hexToLong and build the result through Uuid.of.
 * writeLongBytes fills a caller's byte buffer with lowercase hex digits taken from the library's
 * internal digit table, which the file-level suppressions make reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalStdlibApi::class)

package uuid

import kotlin.text.BYTE_TO_LOWER_CASE_HEX_DIGITS
import kotlin.text.hexToLong

internal object UuidParser {
    fun truncate(s: String, maxLength: Int): String {
        return if (s.length <= maxLength) s else s.substring(0, maxLength) + "..."
    }

    /**
     * Throws [IllegalArgumentException] unless the char at [index] is a hyphen.
     */
    fun String.checkHyphen(index: Int) {
        require(this[index] == '-') { "Expected '-' (hyphen) at index $index, but was '${this[index]}'" }
    }

    /**
     * Decodes a 32-char lowercase or uppercase hex string into the [Uuid] it represents.
     */
    fun decodeHex(hexString: String): Uuid {
        val mostSignificantBits = hexString.hexToLong(startIndex = 0, endIndex = 16)
        val leastSignificantBits = hexString.hexToLong(startIndex = 16, endIndex = 32)
        return Uuid.of(mostSignificantBits, leastSignificantBits)
    }

    fun decodeHexDash(hexDashString: String): Uuid {
        val part1 = hexDashString.hexToLong(startIndex = 0, endIndex = 8)
        hexDashString.checkHyphen(8)
        val part2 = hexDashString.hexToLong(startIndex = 9, endIndex = 13)
        hexDashString.checkHyphen(13)
        val part3 = hexDashString.hexToLong(startIndex = 14, endIndex = 18)
        hexDashString.checkHyphen(18)
        val part4 = hexDashString.hexToLong(startIndex = 19, endIndex = 23)
        hexDashString.checkHyphen(23)
        val part5 = hexDashString.hexToLong(startIndex = 24, endIndex = 36)
        // The five groups hold 32, 16, 16, 16 and 48 bits. The first three fill the high half at
        // bit offsets 32, 16 and 0, and the last two fill the low half at offsets 48 and 0.
        val mostSignificantBits = (part2 shl 16) or (part1 shl 32) or part3
        val leastSignificantBits = (part4 shl 48) or part5
        return Uuid.of(mostSignificantBits, leastSignificantBits)
    }

    /**
     * Writes the bytes [startIndex] until [endIndex] of [long], counted from the most significant one, to [dst]
     * as hex digits, starting at [dstOffset].
     */
    fun writeLongBytes(
        long: Long,
        dst: ByteArray,
        dstOffset: Int,
        startIndex: Int,
        endIndex: Int,
    ) {
        // shift counts bytes from the least significant end. For startIndex 4 and endIndex 6,
        // shift runs 3 then 2, which writes bits 31 down to 16 as four hex characters. Each table
        // entry packs two character codes, with the first digit in bits 8 to 15 and the second in
        // bits 0 to 7.
        var shift = 7 - startIndex
        val lastShift = 8 - endIndex
        var dstIndex = dstOffset
        while (shift >= lastShift) {
            val byte = long shr (shift shl 3) and 0xFFL
            dst[dstIndex++] = (BYTE_TO_LOWER_CASE_HEX_DIGITS[byte.toInt()] shr 8).toByte()
            dst[dstIndex++] = (BYTE_TO_LOWER_CASE_HEX_DIGITS[byte.toInt()] and 0xFF).toByte()
            shift--
        }
    }
}
