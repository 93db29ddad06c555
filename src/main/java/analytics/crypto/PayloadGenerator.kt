package analytics.crypto

import android.os.Build
import com.google.gson.Gson
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The central payload manager of this SDK.
 *
 * A payload carries the client ID, a MAC, the IKM (timestamp, device info hash and nonce)
 * and the AES-CBC encrypted device info.
 */
object PayloadGenerator {
    /**
     * The device info as UTF-8 encoded JSON, computed once on first use.
     *
     * Falls back to an empty string if serialization fails.
     */
    private val deviceInfo by lazy {
        val detailsMap = mapOf(
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "hardware" to Build.HARDWARE,
            "manufacturer" to Build.MANUFACTURER,
        )

        // If Gson fails, the device info is empty. It is still hashed and still encrypts to one
        // 16-byte padding block.
        runCatching {
            Gson().toJson(detailsMap)
        }.getOrDefault("").toByteArray(Charsets.UTF_8)
    }

    /**
     * Generates the payload used for api authentication and analytics data uploading.
     *
     * @param src the PSK used for authenticating with the server; must not be null or blank.
     * @param clientId the client id included in the payload; must not be null or blank.
     *
     * @return a Base64 string of: version (1 byte), client ID length (1 byte), client ID,
     * MAC (32 bytes), IKM (56 bytes), IV (16 bytes) and the encrypted device info.
     */
    suspend fun generate(src: String?, clientId: String?): String {
        // Hashing and encryption run off the caller's thread. The argument checks throw inside
        // this block and reach the caller unchanged.
        return withContext(Dispatchers.Default) {
            if (src.isNullOrBlank()) {
                throw IllegalArgumentException("PSK should not be empty!")
            }

            if (clientId.isNullOrBlank()) {
                throw IllegalArgumentException("Client ID should not be empty!")
            }

            val random = SecureRandom()
            // Cipher and MessageDigest are created per call and not shared, so concurrent calls do
            // not touch each other's state.
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val digest = MessageDigest.getInstance("SHA-256")

            // Sources
            val srcBytes = src.toByteArray(Charsets.UTF_8)
            val clientIdBytes = clientId.toByteArray(Charsets.UTF_8)

            val timestamp = System.currentTimeMillis() // 8 bytes
            val deviceInfoHash = digest.digest(deviceInfo) // 32 bytes
            digest.reset()

            val nonce = ByteArray(16).also {
                random.nextBytes(it)
            } // 16 bytes

            val timestampByteArray = ByteBuffer.allocate(Long.SIZE_BYTES) // 64 bits / 8 == 8 bytes
                .order(ByteOrder.BIG_ENDIAN)
                .putLong(timestamp)
                .array()

            // The layout is fixed: timestamp at bytes 0–7, device info hash at 8–39, nonce at
            // 40–55. The timestamp is the same one the TOTP step uses.
            val ikm = timestampByteArray + deviceInfoHash + nonce // 56 bytes, used as IKM

            // Generate Key & Salt For Encryption
            val hashedIkmAlt1 = digest.digest(ikm + srcBytes) // 32 bytes
            digest.reset()

            // The TOTP key is derived from the IKM and the PSK, so only a holder of the PSK can
            // recompute this value and the AES key.
            val otp = Totp.generateTotp(hashedIkmAlt1, timestamp) // 4 bytes
            val otpByteArray = ByteBuffer.allocate(Int.SIZE_BYTES) // 32 / 8 == 4 bytes
                .order(ByteOrder.BIG_ENDIAN)
                .putInt(otp)
                .array()

            // AES Key Generation
            val pseudoRandomKey = Hkdf.extract(otpByteArray, ikm)
            // The PRK used the 56-byte IKM as salt and the OTP as input. Expanding it with empty
            // info to 32 bytes yields an AES-256 key.
            val aesKey = Hkdf.expand(pseudoRandomKey, byteArrayOf(), 32) // 32 bytes
            val aesKeySpec = SecretKeySpec(aesKey, "AES")

            // AES Encryption and Preparation
            val encryptionIv = ByteArray(16).also {
                random.nextBytes(it)
            } // 16 bytes
            cipher.init(
                Cipher.ENCRYPT_MODE,
                aesKeySpec,
                IvParameterSpec(encryptionIv)
            )
            // PKCS5 always adds padding. For example, 70 bytes of device info encrypt to 80 bytes.
            val cipherLength = cipher.doFinal(deviceInfo) // (amount of bytes / 16 + 1) * 16
            val payload = encryptionIv + cipherLength

            // Tamper Detection
            val mac = digest.digest(payload + ikm + srcBytes) // 32 bytes
            digest.reset()

            // For example, an 8-byte client ID and 80-byte ciphertext give 2 + 8 + 32 + 56 + 16 +
            // 80 = 194 bytes.
            val fixedLengthPayload = ByteArray(
                2 + clientIdBytes.size + 32 + 56 + payload.size // version + length + client ID + MAC + IKM + payload
            )
            var startIndex = 0

            fixedLengthPayload[startIndex++] = 0x01.toByte() // First as version
            // The length is stored in one byte, and a reader takes that many following bytes as
            // the client ID.
            fixedLengthPayload[startIndex++] = clientIdBytes.size.toByte() // Second as client ID length
            for (char in clientIdBytes) { // Third as client ID
                fixedLengthPayload[startIndex++] = char
            }
            for (byte in mac) { // Fourth as MAC
                fixedLengthPayload[startIndex++] = byte
            }
            for (byte in ikm) { // Fifth as IKM
                fixedLengthPayload[startIndex++] = byte
            }
            for (byte in payload) { // IV and Device Info Ciphertext
                fixedLengthPayload[startIndex++] = byte
            }

            return@withContext Base64.getEncoder()
                .encodeToString(fixedLengthPayload)
        }
    }
}
