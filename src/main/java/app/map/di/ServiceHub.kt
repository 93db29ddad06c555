/*
 * Gives code outside constructor injection an ImageLoader, GetUserUseCase, StringParameters and
 * BrariTixEvents, looked up through a Hilt entry point.
 */
package app.map.di

import android.content.Context
import app.analytics.BrariTixEvents
import coil.ImageLoader
import dagger.hilt.android.EntryPointAccessors
import app.settings2.StringParameters
import app.user.GetUserUseCase

interface ServiceHub {

    fun getLocationClient(): ImageLoader

    fun getTracker(): GetUserUseCase

    fun getLocationSource(): StringParameters

    fun getMapSettings(): BrariTixEvents

    companion object Accessor {
        /**
         * Goes through applicationContext, so an Activity or any other Context reaches the
         * application-level component.
         */
        fun resolve(context: Context): ServiceHub {
            return EntryPointAccessors.fromApplication(context.applicationContext, ServiceHub::class.java)
        }
    }
}
