/*
 * Checks PayloadGenerator's Base64 output by reading it as a holder of the shared key would. The
 * layout read here is: a version byte equal to 1, a one-byte client-id length, the client id, a
 * 32-byte MAC, 56 bytes of key material whose first 8 bytes are a timestamp, then a 16-byte IV and
 * the AES-CBC ciphertext. A second test checks that blank input is refused.
 */
package analytics.crypto

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayloadGeneratorTest {

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

    /** Reads the payload the way a holder of the key does: check the MAC, derive the key, decrypt. */
    @Test
    fun payloadCarriesClientIdAndDeviceInfoReadableWithTheKey() = runBlocking {
        val psk = "shared-secret".toByteArray()
        val bytes = Base64.getDecoder().decode(PayloadGenerator.generate("shared-secret", "client-7"))

        assertEquals(1, bytes[0].toInt())
        // For "client-7" the length is 8, so the MAC spans bytes 10 to 42, the key material spans
        // 42 to 98, and the IV and ciphertext start at 98.
        val idLength = bytes[1].toInt()
        assertEquals("client-7", String(bytes, 2, idLength))
        var at = 2 + idLength
        val mac = bytes.copyOfRange(at, at + 32).also { at += 32 }
        val ikm = bytes.copyOfRange(at, at + 56).also { at += 56 }
        val ivAndCipher = bytes.copyOfRange(at, bytes.size)
        // The MAC is SHA-256 over the IV and ciphertext, then the key material, then the shared
        // key, in that order.
        assertArrayEquals(sha256(ivAndCipher + ikm + psk), mac)

        val timestamp = ByteBuffer.wrap(ikm, 0, 8).long
        // The one-time code is seeded with SHA-256 of the key material and shared key, and uses
        // the timestamp carried in the payload rather than the reader's clock.
        val otp = Totp.generateTotp(sha256(ikm + psk), timestamp)
        // The code's four big-endian bytes and the key material go through HKDF extract, then
        // expand with empty info to 32 bytes, which is used as the AES key.
        val key = Hkdf.expand(Hkdf.extract(ByteBuffer.allocate(4).putInt(otp).array(), ikm), byteArrayOf(), 32)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ivAndCipher.copyOfRange(0, 16)))
        val deviceInfo = String(cipher.doFinal(ivAndCipher.copyOfRange(16, ivAndCipher.size)))
        // Only the start of the decrypted JSON is checked; on failure the assertion message shows
        // the whole text.
        assertTrue(deviceInfo, deviceInfo.startsWith("{\"brand\":"))
    }

    @Test
    fun blankKeyOrClientIdIsRefused() {
        // A whitespace-only key and a null client id both end in IllegalArgumentException;
        // generate suspends, so each call runs inside runBlocking.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { PayloadGenerator.generate(" ", "client") } }
        assertThrows(IllegalArgumentException::class.java) { runBlocking { PayloadGenerator.generate("key", null) } }
    }
}
