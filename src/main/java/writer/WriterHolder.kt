package writer

import java.io.BufferedWriter
import java.io.IOException

/** Holds a shared BufferedWriter; closing it only flushes and releases the reference. */
class WriterHolder
{
    var writer: BufferedWriter? = null
        private set

    // Flushes but never closes the writer; a second call with no writer set does nothing.
    @Throws(IOException::class)
    fun closeWriter() {
        if (writer != null) {
            writer!!.flush()
            writer = null
        }
    }

    // Replaces any held writer without flushing it first.
    fun setWriter(writer: BufferedWriter) {
        this.writer = writer
    }
}
