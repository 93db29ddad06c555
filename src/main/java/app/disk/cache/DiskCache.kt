/*
 * Wraps a DiskLruCache journal so that each caller key maps to one entry holding two files:
 * metadata at index 0 and data at index 1. get hands out a SnapshotImpl for reading and edit hands
 * out an EditorImpl for writing. A snapshot can turn into an editor through closeAndEdit, and an
 * editor can turn back into a snapshot through commitAndGet. Either way, the wrappers just forward
 * to the journal objects.
 */
package app.disk.cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

public class DiskCache(
    public val maxSize: Long,
    public val directory: Path,
    override val fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher,
) : Cache {

    private val journal = DiskLruCache(
        fileSystem = fileSystem,
        directory = directory,
        appVersion = APP_VERSION,
        valueCount = ENTRY_COUNT,
        maxSize = maxSize,
        cleanupDispatcher = cleanupDispatcher,
    )

    /**
     * The MD5 hex digest is always 32 lowercase hex characters, so a key of any length or content
     * becomes a journal key made only of hex digits.
     */
    private fun hashKey(key: String): String = key.encodeUtf8().md5().hex()

    override fun get(key: String): Cache.Snapshot? {
        // When the journal returns null, get returns null and no snapshot wrapper is made.
        return journal[hashKey(key)]?.let(::SnapshotImpl)
    }

    override fun edit(key: String): Cache.Editor? {
        // The journal's editor may be null, and then callers get null, so they must cope with
        // being refused an edit.
        return journal.edit(hashKey(key))?.let(::EditorImpl)
    }

    private class EditorImpl(
        private val editor: DiskLruCache.JournalEditor,
    ) : Cache.Editor {

        override val data: Path
            get() = editor.file(DATA_FILE_INDEX)

        override val metadata: Path
            get() = editor.file(METADATA_FILE_INDEX)

        override fun commitAndGet(): Cache.Snapshot? {
            return editor.commitAndGet()?.let(::SnapshotImpl)
        }

        override fun abort() {
            editor.abort()
        }
    }

    private class SnapshotImpl(
        private val snapshot: DiskLruCache.JournalSnapshot,
    ) : Cache.Snapshot {

        override val data: Path
            get() = snapshot.file(DATA_FILE_INDEX)

        override val metadata: Path
            get() = snapshot.file(METADATA_FILE_INDEX)

        override fun closeAndEdit(): Cache.Editor? {
            return snapshot.closeAndEdit()?.let(::EditorImpl)
        }

        override fun close() {
            snapshot.close()
        }
    }

    public companion object {

        public const val APP_VERSION: Int = 1

        public const val METADATA_FILE_INDEX: Int = 0

        public const val DATA_FILE_INDEX: Int = 1

        /**
         * Passed to the journal as valueCount, so it must cover both file indices, 0 and 1, that
         * the wrappers read.
         */
        public const val ENTRY_COUNT: Int = 2
    }
}
