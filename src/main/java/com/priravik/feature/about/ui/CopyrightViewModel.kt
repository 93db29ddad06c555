package com.priravik.feature.about.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import com.priravik.tools.StringExtension
import app.logging3.logSevereError
import app.settings2.StringParameters
import java.io.BufferedReader
import java.io.InputStreamReader

class CopyrightViewModel(
    context: Context,
    private val getStringSystemParameterUseCase: StringParameters,
) : ViewModel() {
    /**
     * lazy defers the parameter lookup and asset read until the first getCopyright call and keeps
     * the result for the ViewModel's lifetime; the context stays captured until then.
     */
    private val copyright = lazy { buildCopyright(context) }

    private fun buildCopyright(context: Context): CharSequence {
        val showCopyright = getStringSystemParameterUseCase.getString("showCopyright")
        if (showCopyright.isBlank()) return ""

        // "cache" means the copyright text is read from the bundled asset
        if (showCopyright == "cache") {
            return getCacheCopyright(context)
        }

        return getServerCopyright(showCopyright)
    }

    private fun getServerCopyright(rawCopyright: String): CharSequence {
        // A null result from fromHtml falls back to empty text.
        return StringExtension.fromHtml(rawCopyright) ?: ""
    }

    private fun getCacheCopyright(context: Context): CharSequence {
        val builder = StringBuilder()
        // Declared outside the try so that finally can close whatever reader was opened.
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(context.assets.open("copyright.html"), "UTF-8"))
            var line: String?
            do {
                line = reader.readLine()
                if (line != null) {
                    // readLine strips line terminators, so a newline is put back
                    // after each line.
                    builder.append(line).append('\n')
                }
            } while (line != null)
        } catch (e: Throwable) {
            // On a read error the exception is logged, and the lines read so far are still parsed
            // below.
            logSevereError(e)
        } finally {
            runCatching { reader?.close() }
        }

        return StringExtension.fromHtml(builder.toString()) ?: ""
    }

    fun getCopyright(): CharSequence = copyright.value
}
