/*
 * Tells whether a drawable resource's file name is listed in the asset overridden_drawables.txt.
 * The first public call loads the list and caches it in a companion field. Both methods are
 * synchronized on the companion, so only one load runs. A failed load keeps whatever lines were
 * read, possibly none. That list is still non-null, so the file is not read again. Load errors are
 * logged only when isMaximApp is false.
 */
package com.priravik.priravik.utils

import android.content.Context
import android.net.Uri
import android.util.TypedValue
import app.logging3.logSevereError
import app.text.substringBeforeDot
import java.io.BufferedReader
import java.io.InputStreamReader

class OverriddenDrawables {

    companion object {

        private var overriddenDrawables: List<String>? = null

        @Synchronized
        fun isDrawableOverridden(context: Context, resId: Int, isMaximApp: Boolean): Boolean {
            try {
                if (overriddenDrawables == null) {
                    overriddenDrawables = loadOverriddenNames(context, isMaximApp)
                }
                if (overriddenDrawables.isNullOrEmpty()) {
                    return false
                }
                val value = TypedValue()
                // Resolves resId to its file path. The last path segment, cut by
                // substringBeforeDot, is compared with the listed names. Any failure, such as an
                // unknown id, gives false.
                context.resources.getValue(resId, value, true)
                val filename = Uri.parse(value.string.toString()).lastPathSegment?.substringBeforeDot().toString()
                return overriddenDrawables?.contains(filename) == true
            } catch (e: Throwable) {
                return false
            }
        }

        @Synchronized
        fun hasOverriddenDrawables(context: Context, isMaximApp: Boolean): Boolean {
            if (overriddenDrawables == null) {
                overriddenDrawables = loadOverriddenNames(context, isMaximApp)
            }
            return !overriddenDrawables.isNullOrEmpty()
        }

        private fun loadOverriddenNames(context: Context, isMaximApp: Boolean): List<String> {
            val result = mutableListOf<String>()
            var reader: BufferedReader? = null
            var err: Throwable? = null
            try {
                reader = BufferedReader(InputStreamReader(context.resources.assets.open("overridden_drawables.txt")))
                // At end of file readLine returns null. The blank check skips the null, and the
                // loop then stops.
                do {
                    val line = reader.readLine()
                    if (!line.isNullOrBlank()) {
                        result += line
                    }
                } while (line != null)
            } catch (e: Throwable) {
                err = e
            }
            if (err != null && !isMaximApp) {
                this.logSevereError(err)
            }
            reader?.close()
            return result
        }
    }
}
