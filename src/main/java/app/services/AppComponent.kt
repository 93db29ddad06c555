/*
 * Hilt entry point that exposes app-wide dependencies to code that is not injected itself. from()
 * resolves it through the application context, so an Activity or any other Context yields the same
 * application-level component.
 */
package app.services

import android.content.Context
import app.settings2.IntParameters
import app.settings2.StringParameters
import auth.login.GetLoginUseCase
import cache.MemoryCache
import buildconfig.BuildConfiguration
import dagger.hilt.android.EntryPointAccessors

interface AppComponent {

    val preferences: BuildConfiguration
    val api: IntParameters
    val analytics: MemoryCache
    val router: StringParameters
    val tracker: GetLoginUseCase

    companion object {
        fun from(context: Context): AppComponent {
            return EntryPointAccessors.fromApplication(context.applicationContext, AppComponent::class.java)
        }
    }
}
