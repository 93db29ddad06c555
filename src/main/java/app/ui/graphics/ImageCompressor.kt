package app.ui.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream

/** Size, recompression and saving of a picture behind a content uri (the document photos). */
object ImageCompressor {

    /** The picture's size in megabytes; 0 when it can't be read. */
    fun sizeMb(context: Context, uri: Uri): Double =
        runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes().size } ?: 0 }
            .getOrDefault(0) / (1024.0 * 1024.0)

    /** The picture as JPEG at the given quality; null when it can't be decoded. */
    fun compress(context: Context, uri: Uri, quality: Int): ByteArray? = runCatching {
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
    }.getOrNull()

    fun save(context: Context, uri: Uri, bytes: ByteArray) {
        context.contentResolver.openOutputStream(uri, "wt")?.use { it.write(bytes) }
    }
}
