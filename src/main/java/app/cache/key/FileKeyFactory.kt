package app.cache.key

import options.ConfirmDriverViewModelFactory
import java.io.File

class FileKeyFactory(
    /**
     * If false, the key will be based on the file's path.
     *
     * If true, the key will be based on the file's path + [File.lastModified].
     */
    private val addLastModifiedToFileCacheKey: Boolean
) : KeyFactory<File> {

    override fun key(data: File, options: ConfirmDriverViewModelFactory): String {
        // A rewritten file gets a new key, e.g. "/a.png:1700"; a missing file reports 0.
        return if (addLastModifiedToFileCacheKey) "${data.path}:${data.lastModified()}" else data.path
    }
}
