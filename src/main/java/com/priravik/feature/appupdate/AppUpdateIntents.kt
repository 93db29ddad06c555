/*
 * Writes and reads the extras that carry the store URL and update mode to AppUpdateActivity;
 * createIntent and the getters share the same two keys.
 */
package com.priravik.feature.appupdate

import android.content.Context
import android.content.Intent

object AppUpdateIntents {

    private const val extraMarketUrl = "extraMarketUrl"
    private const val extraMode = "extraMode"

    /**
     * Какой тип обновления предлагать
     */
    enum class UpdateMode {
        /**
         * Жёсткое обновление
         */
        HARD,

        /**
         * Мягкое обновление
         */
        SOFT
    }

    fun createIntent(context: Context, marketUrl: String, mode: UpdateMode): Intent {
        return Intent(context, AppUpdateActivity::class.java).also {
            it.putExtra(extraMarketUrl, marketUrl)
            // Stored by enum name, so HARD becomes "HARD" and getMode can map it back with
            // valueOf.
            it.putExtra(extraMode, mode.name)
        }
    }

    fun getMarketUrl(intent: Intent): String? {
        return intent.getStringExtra(extraMarketUrl)
    }

    fun getMode(intent: Intent): UpdateMode? {
        // A missing extra becomes "", and valueOf on "" or any unknown name throws, so the caller
        // gets null instead of an exception.
        return try {
            UpdateMode.valueOf(intent.getStringExtra(extraMode) ?: "")
        } catch (e: Throwable) {
            null
        }
    }
}
