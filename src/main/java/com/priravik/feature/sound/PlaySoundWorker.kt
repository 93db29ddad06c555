/*
 * Plays a sound named in the worker's input data by resolving it to a SoundEvent and fetching the
 * SoundManager through a Hilt application entry point.
 */
package com.priravik.feature.sound

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.logging3.logSevereError
import dagger.hilt.android.EntryPointAccessors
import sound.SoundEvent
import sound.SoundManager

class PlaySoundWorker(private val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {

        private const val KEY_SOUND_TYPE = "extraSoundType"

    }

    override fun doWork(): Result {
        runCatching {
            // A missing or unknown name gives null, so nothing plays.
            SoundEvent.fromName(this.inputData.getString(KEY_SOUND_TYPE).orEmpty())?.let {
                EntryPointAccessors.fromApplication(context, SoundPlayerProvider::class.java).getPlayer()
                    .play(it, true)
            }
        }.onFailure { logSevereError(it) }

        // Success is returned even after a logged failure, so WorkManager does not retry this
        // work.
        return Result.success()
    }

    interface SoundPlayerProvider {
        fun getPlayer(): SoundManager
    }

}
