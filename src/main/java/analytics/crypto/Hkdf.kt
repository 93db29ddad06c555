package analytics.crypto

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Quick HKDF implementation.
 */
object Hkdf {
    private fun hmacSha256(keyRawBytes: ByteArray, msgBytes: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA256").apply {
            init(SecretKeySpec(keyRawBytes, "HmacSHA256"))
        }

        return mac.doFinal(msgBytes)
    }

    /**
     * Expands a PRK & info into a reproducible byte array with the length of [length]
     *
     * @param  prkBytes pseudo-random key
     * @param  infoBytes the info of this expansion
     * @param  length the expected output length
     */
    fun expand(prkBytes: ByteArray, infoBytes: ByteArray, length: Int): ByteArray {
        val hashLength = 32
        // Number of 32-byte HMAC blocks, rounded up. For example, a length of 40 needs 2 blocks,
        // and a length of 0 needs none, giving an empty result.
        val n = kotlin.math.ceil(length / hashLength.toDouble()).toInt()
        // HKDF numbers blocks with a single counter byte, so at most 255 blocks (8160 bytes) can
        // be produced.
        if(n > 255) {
            throw IllegalArgumentException("HKDF length too large!")
        }

        var prevBlock = byteArrayOf()
        val result = ByteArray(length)
        for(i in 1..n) {
            // Each block is the HMAC of the previous block, the info and the 1-based counter. The
            // first block's previous block is empty.
            prevBlock = hmacSha256(prkBytes, prevBlock + infoBytes + byteArrayOf(i.toByte()))

            // Only the last block may be cut short. For a length of 40, block 2 copies 8 bytes.
            val lengthDiff = minOf(hashLength, length - (i - 1) * hashLength)

            System.arraycopy(prevBlock, 0, result, (i - 1) * hashLength, lengthDiff)
        }

        return result
    }

    /**
     * Creates a pseudo-random key(PRK) from input keying material(IKM) by salting.
     *
     * If [saltBytes] is null or empty, a zero-filled salt array with 32 length will be used.
     */
    fun extract(ikmBytes: ByteArray, saltBytes: ByteArray?): ByteArray {
        // If salt is null or empty, initialize it as a series of zeroes with 32 length.
        val salt = if (saltBytes == null || saltBytes.isEmpty()) ByteArray(32) else saltBytes
        // The salt is the HMAC key and the IKM is the message, so the PRK is always 32 bytes.
        return hmacSha256(salt, ikmBytes)
    }
}
