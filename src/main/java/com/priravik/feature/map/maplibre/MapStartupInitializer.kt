/*
 * Starts MapLibre at app startup without blocking it: create pulls a coroutine scope from the
 * application's Hilt graph via the ScopeProvider entry point and launches MapLibre.getInstance on
 * the main dispatcher in that scope. No other initializer has to run first.
 */
package com.priravik.feature.map.maplibre

import android.content.Context
import androidx.startup.Initializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.MapLibre
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers

class MapStartupInitializer: Initializer<Unit> {
    interface ScopeProvider {
        fun getScope(): CoroutineScope
    }

    override fun create(context: Context) {
        EntryPointAccessors.fromApplication(context, ScopeProvider::class.java)
            .getScope()
            .launch(Dispatchers.Main) {
                MapLibre.getInstance(context)
            }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
