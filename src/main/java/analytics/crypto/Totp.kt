package analytics.crypto

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.experimental.and
import kotlin.math.pow

/**
 * A dedicated TOTP processor for this SDK only.
 */
object Totp {
    /**
     * Generates a six-digit TOTP valid in 30 seconds by default from [secret](byte array).
     *
     * @param secret key used for HMAC for TOTP generation.
     * @param timestampMillis the timestamp in milli-seconds by which the TOTP would get generated.
     * @param digits how many digits would the TOTP contain.
     */
    internal fun generateTotp(secret: ByteArray, timestampMillis: Long, digits: Int = 6): Int {
        // This is a 30-second step counter, not seconds. Floor division keeps it consistent for
        // negative timestamps, so 61000 ms gives step 2.
        val secondsSinceEpoch = Math.floorDiv(
            timestampMillis,
            TimeUnit.SECONDS.toMillis(TIME_INCREMENT.toLong())
        )
        val buffer = ByteBuffer.allocate(Long.SIZE_BYTES)
            .order(ByteOrder.BIG_ENDIAN)
            .putLong(secondsSinceEpoch)
            .array()

        val mac = Mac.getInstance("HmacSHA256").apply {
            init(SecretKeySpec(secret, "HmacSHA256"))
        }

        val hash = mac.doFinal(buffer)
        // The low nibble of the last byte picks an offset from 0 to 15. Reading four bytes reaches
        // at most index 18, well inside the 32-byte hash.
        val offset = hash[hash.size - 1].and(0x0f.toByte())
        val truncatedHash = ByteArray(4)

        for (i in truncatedHash.indices) {
            truncatedHash[i] = hash[offset + i]
        }

        // Clearing the top bit makes the 4-byte integer non-negative before the modulo.
        truncatedHash[0] = truncatedHash[0].and(0x7f.toByte())

        // Padding and converting back to Int drops leading zeros, so 012345 is returned as 12345.
        val otp = ByteBuffer.wrap(truncatedHash)
            .int
            .rem(10.0.pow(digits).toInt())
            .toString()
            .padStart(digits, '0')
            .toInt()

        return otp
    }

    private const val TIME_INCREMENT: Int = 30
}
