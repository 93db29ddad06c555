package com.priravik.feature.map.maplibre

import android.content.Context
import androidx.startup.Initializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.MapLibre
import pw.d1_2
import tt.b_2

class MapStartupInitializer: Initializer<Unit> {
    interface ScopeProvider {
        fun getScope(): CoroutineScope
    }

    override fun create(context: Context) {
        // create only launches the coroutine and returns; MapLibre.getInstance runs later, on the
        // scope the provider returns.
        b_2.a(context, ScopeProvider::class.java)
            .getScope()
            .launch(d1_2.c()) {
                MapLibre.getInstance(context)
            }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
