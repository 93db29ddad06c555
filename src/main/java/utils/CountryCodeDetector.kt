package utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest

/**
 * The app's hashes for SMS auto-read: the login screen sends the first one with the code request,
 * so the code message carries it and the SMS retriever can hand the message to the app. A hash is
 * the first 11 Base64 characters of SHA-256 over "<package> <signing certificate in hex>".
 */
class CountryCodeDetector(private val context: Context) {

    @Suppress("DEPRECATION")
    fun countries(): List<String> = runCatching {
        val packageName = context.packageName
        val signatures = context.packageManager
            .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures.orEmpty()
        signatures.map { hash(packageName, it.toCharsString()) }
    }.getOrDefault(emptyList())

    private fun hash(packageName: String, signature: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("$packageName $signature".toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(digest.copyOfRange(0, 9), Base64.NO_PADDING or Base64.NO_WRAP)
            .substring(0, 11)
    }
}
