/*
 * Wraps a sink so that write, flush and close never throw IOException: each failure is handed to
 * onException and sets a flag. Once the flag is set, later writes are dropped, but flush and close
 * still call the delegate.
 */
package app.disk.cache

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

/**
 * Reports I/O errors to [onException] instead of throwing them and
 * discards all further writes once an error has occurred.
 */
internal class FaultHidingSink(
    delegate: Sink,
    private val onException: (IOException) -> Unit,
) : ForwardingSink(delegate) {

    private var hasErrorOccurred = false

    override fun write(source: Buffer, byteCount: Long) {
        if (hasErrorOccurred) {
            // Skipping still drains the caller's buffer as a real write would; for example, a
            // 100-byte write after a failure removes those 100 bytes.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            hasErrorOccurred = true
            onException(e)
        }
    }

    override fun flush() {
        try {
            super.flush()
        } catch (e: IOException) {
            hasErrorOccurred = true
            onException(e)
        }
    }

    override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            hasErrorOccurred = true
            onException(e)
        }
    }
}
