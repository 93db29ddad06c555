/*
 * Runs app-start setup through Jetpack Startup. create calls initializeAll, which first enables
 * vector drawables from resources on the calling thread. It then fetches Hilt singletons through
 * an entry point and launches one coroutine on Dispatchers.Default that initializes Firebase, the
 * language handler and the saved theme, in that order. Each step catches every Throwable and logs
 * it, so a failure in one step does not stop the steps after it.
 */
package com.priravik.feature.application.initializer

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.startup.Initializer
import app.logging3.logSevereError
import app.theme.ThemeInitializer
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import buildconfig.BuildConfiguration
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import language.LanguageHandler

/**
 * Инициализация необходимых компонентов Application
 */
class PriravikApplicationInitializer : Initializer<Any> {

    /**
     * Hilt entry point on the singleton component, needed because the startup library constructs
     * this class itself rather than Hilt, so dependencies are pulled from the application graph.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface PriravikInitializerDeps {
        val coroutineScope: CoroutineScope
        val buildConfiguration: BuildConfiguration
        val languageHandler: LanguageHandler
        val initializeThemeUseCase: ThemeInitializer
    }

    /**
     * Empty list: no other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    /**
     * The returned Unit carries no data; the work is the side effects of initializeAll.
     */
    override fun create(context: Context): Any {
        initializeAll(context)
        return Unit
    }

    fun initializeAll(context: Context) {
        // Runs on the caller's thread before the background launch, unlike the three steps below.
        initCompatSettings()
        val deps = EntryPointAccessors.fromApplication(context, PriravikInitializerDeps::class.java)
        // launch returns at once, so create finishes before Firebase, language and theme are set
        // up.
        deps.coroutineScope.launch(Dispatchers.Default) {
            initFirebase(context, deps.buildConfiguration)
            initLanguage(deps.languageHandler)
            initTheme(deps.initializeThemeUseCase)
        }
    }

    private fun initCompatSettings() {
        try {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        } catch (e: Throwable) {
            logSevereError(e)
        }
    }

    private fun initFirebase(context: Context, buildConfiguration: BuildConfiguration) {
        try {
            FirebaseApp.initializeApp(context)
            // Crashlytics collection is off for debug builds and on otherwise; this runs only if
            // initializeApp did not throw.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!buildConfiguration.isDebug)
        } catch (e: Throwable) {
            logSevereError(e)
        }
    }

    private fun initLanguage(languageHandler: LanguageHandler) {
        try {
            languageHandler.initialize()
        } catch (e: Throwable) {
            logSevereError(e)
        }
    }

    private fun initTheme(initializeThemeUseCase: ThemeInitializer) {
        try {
            initializeThemeUseCase.applySavedTheme()
        } catch (e: Throwable) {
            logSevereError(e)
        }
    }
}
