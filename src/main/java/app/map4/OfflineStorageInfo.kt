/*
 * Reports the size of the offline map database as a message. start clears the ambient cache
 * through the OfflineManager and, on success, calls stop. stop reads the size of mbgl-offline.db
 * in the app's files directory and posts it in megabytes through LiveData.
 */
package app.map4

import util.FeatureFlags
import android.content.Context
import app.map2.MapMessageSource
import app.ui.showToast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import resources.StringRes
import org.maplibre.android.offline.OfflineManager

class OfflineStorageInfo(
    private val context: Context
) : MapMessageSource {
    /**
     * Created on first use; if getInstance throws, this stays null and start does nothing.
     */
    private val manager by lazy {
        createManager()
    }

    private val sizeText = MutableLiveData<String>()

    override val messages: LiveData<String> = sizeText

    override fun start() {
        manager?.clearAmbientCache(object : OfflineManager.FileSourceCallback {
            override fun onSuccess() {
                stop()
            }

            override fun onError(message: String) {
                // Offline functionality failed
                context.showToast(StringRes.offlineError, false)
            }
        })
    }

    override fun stop() {
        val size = context.filesDir?.listFiles()?.firstOrNull {
            it.name.equals("mbgl-offline.db", true)
        }?.length()
        // Files under 100,000 bytes report "0". For example, 5,242,880 bytes becomes 5.0, written
        // with the locale's decimal separator.
        if (size != null && size >= 100_000) {
            val sizeMb = "%.1f".format(FeatureFlags.currentLocale(), size / (1024.0 * 1024.0))
            sizeText.postValue(sizeMb)
        } else {
            sizeText.postValue("0")
        }
    }

    private fun createManager(): OfflineManager? {
        return try {
            OfflineManager.getInstance(context)
        } catch (e: Throwable) {
            null
        }
    }
}
