/*
 * Serves a Snapshot's data as one buffered source that openSource calls reuse and close releases.
 * openSource returns the stored source, or else opens cacheFile through the system file system and
 * stores the result. close marks the instance closed, quietly closes any stored source and deletes
 * cacheFile when one is set. Both methods lock the instance, and openSource throws
 * IllegalStateException once close has run.
 */
package cache2

import java.io.File
import java.io.IOException
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer
import util.closeQuietly

internal class CacheSnapshot(
    source: BufferedSource,
    cacheDirectoryFactory: () -> File,
    override val metadata: Snapshot.Metadata?
) : Snapshot() {
    /** Opened lazily from [cacheFile] when no source is set.  */
    private var source: BufferedSource? = source
    private var cacheDirectoryFactory: (() -> File)? = cacheDirectoryFactory

    private var cacheFile: Path? = null
    private var closed: Boolean = false

    val fileSystem: FileSystem
        get() = FileSystem.SYSTEM

    private fun checkNotClosed() {
        if (closed) throw IllegalStateException("closed")
    }

    @Synchronized
    override fun openSource(): BufferedSource {
        checkNotClosed()
        val source = source
        if (source != null) return source
        val open = fileSystem.source(cacheFile!!).buffer()
        this.source = open
        return open
    }

    @Synchronized
    @Throws(IOException::class)
    override fun close() {
        closed = true
        val source = this.source
        if (source != null) closeQuietly(source)
        cacheFile?.let { fileSystem.delete(it) }
    }

}
