/*
 * Wraps speech input: check availability, start listening with a locale and prompt, stop, and
 * release with destroy. Recognised text arrives as a string through ResultCallback.
 */
package app.voice

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

interface VoiceRecognizer {
    fun isAvailable(context: Context?): Boolean
    fun startListening(activity: AppCompatActivity, callback: ResultCallback?, locale: String, prompt: String)
    fun stopListening(context: Context?)
    fun destroy()

    fun interface ResultCallback {
        fun onResult(value: String)
    }
}
