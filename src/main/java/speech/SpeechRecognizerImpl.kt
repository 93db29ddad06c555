/*
 * Wraps the platform speech recognition activity behind VoiceRecognizer. startListening checks
 * availability, stores the callback, locale and prompt, and registers a result launcher.
 * stopListening then builds the intent from the stored values and launches it, and the
 * recognizer's answer returns through onResult to the stored callback. A result arrives only when
 * start runs before stop, and destroy has not run in between.
 */
package speech

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.voice.VoiceRecognizer

class SpeechRecognizerImpl : VoiceRecognizer {
    private var launcher: ActivityResultLauncher<Intent>? = null
    private var callback: VoiceRecognizer.ResultCallback? = null
    /**
     * Set in startListening and read only when createIntent runs, so an isAvailable call before
     * any start builds its intent with a null language.
     */
    private var locale: String? = null
    private var prompt: String? = null

    private fun createIntent(): Intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
        putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale)
        // A null or empty prompt adds no prompt extra at all.
        prompt?.takeIf { it.isNotEmpty() }?.let { putExtra(RecognizerIntent.EXTRA_PROMPT, it) }
    }

    override fun isAvailable(context: Context?): Boolean {
        // A null context gives false before the intent is built, and any exception while resolving
        // also counts as unavailable.
        return runCatching { context != null && createIntent().resolveActivity(context.packageManager) != null }
            .getOrDefault(false)
    }

    override fun startListening(
        activity: AppCompatActivity,
        callback: VoiceRecognizer.ResultCallback?,
        locale: String,
        prompt: String,
    ) {
        runCatching {
            // This return is non-local from the inline lambda, so it exits startListening and
            // leaves any earlier callback, locale, prompt and launcher in place.
            if (!isAvailable(activity)) {
                return
            }
            this.callback = callback
            this.locale = locale
            this.prompt = prompt

            // Registering only prepares the launcher; stopListening sends the intent. The registry
            // accepts registration at any lifecycle state, and destroy unregisters it.
            launcher = activity.activityResultRegistry.register(
                "speech_recognizer_result",
                ActivityResultContracts.StartActivityForResult(),
            ) { activityResult ->
                onResult(activityResult)
            }
        }
    }

    override fun stopListening(context: Context?) {
        // Launches the recognizer activity registered in startListening
        runCatching {
            launcher?.launch(createIntent())
        }
    }

    override fun destroy() {
        // Locale and prompt keep their values. If unregister throws, the exception is swallowed
        // and the later lines are skipped, so the launcher and callback stay set.
        runCatching {
            launcher?.unregister()
            launcher = null
            callback = null
        }
    }

    /**
     * Only a RESULT_OK result with at least one entry reaches the callback, and only the first
     * string of EXTRA_RESULTS. A cancelled or empty result is dropped without any call.
     */
    private fun onResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val results = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            results?.getOrNull(0)?.let {
                callback?.onResult(it)
            }
        }
    }
}
