package com.priravik.priravik

import android.content.Context
import app.di.AppComponent
import app.init.WorkApplication
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * The application base: holds the singleton component, built on first use (entry points of the
 * startup initializers ask for it before onCreate runs).
 */
open class PriravikApplication : WorkApplication(), GeneratedComponentManagerHolder {

    private val componentManager = ApplicationComponentManager {
        AppComponent.builder()
            .setModule(ApplicationContextModule(this))
            .build()
    }

    override fun componentManager(): GeneratedComponentManager<*> = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
    }

    /**
     * The attribution SDK's dev key, set by the brand's application in onCreate; the SDK itself is
     * configured and started by its startup initializer.
     */
    var attributionKey: String = ""

    companion object {
        private lateinit var instance: PriravikApplication

        @JvmStatic
        fun getAppComponent(): Any = instance.generatedComponent()

        @JvmStatic
        fun getContext(): Context = instance
    }
}
