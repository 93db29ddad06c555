/*
 * Forwards Uuid's parsing and hex-encoding calls to the matching UuidParser functions.
 */
package uuid

internal object UuidFormat {
    fun parseHex(hexString: String) = UuidParser.decodeHex(hexString)

    fun encodeLong(value: Long, dst: ByteArray, dstOffset: Int, startIndex: Int, endIndex: Int) =
        UuidParser.writeLongBytes(value, dst, dstOffset, startIndex, endIndex)

    fun parseHexDash(hexDashString: String) = UuidParser.decodeHexDash(hexDashString)
}
