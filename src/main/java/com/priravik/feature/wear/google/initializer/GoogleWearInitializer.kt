/*
 * Registers a listener for messages from connected wearables, but only when the build
 * configuration enables wear, and answers a matching message by publishing a data item. App
 * Startup calls create, and create starts startMessageListening. That method takes the scope,
 * configuration and string manager from the application's Hilt entry point, launches a coroutine
 * on the default dispatcher and adds the listener. The listener passes each event to
 * handleMessage.
 */
package com.priravik.feature.wear.google.initializer

import android.content.Context
import androidx.startup.Initializer
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.priravik.feature.wear.models.R
import buildconfig.BuildConfiguration
import dagger.hilt.android.EntryPointAccessors
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.strings.StringManager

class GoogleWearInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        startMessageListening(context = context)
    }

    /**
     * An empty list lets App Startup run this initializer without waiting on any other
     * initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    private fun startMessageListening(context: Context) {
        // The component is fetched from the application context because App Startup creates this
        // class itself, so nothing can be injected into it.
        val entryPoint: GoogleWearInitializer.WearComponent =
            EntryPointAccessors.fromApplication(context = context, entryPoint = GoogleWearInitializer.WearComponent::class.java)

        entryPoint.scope.launch(context = Dispatchers.Default) {
            val config = entryPoint.config
            val strings = entryPoint.stringProvider

            // With wear disabled no listener is added, so incoming messages are never handled.
            if (config.isWearEnabled) {
                // Nothing in this class removes the listener once it is added.
                Wearable
                    .getMessageClient(context)
                    .addListener { strings.handleMessage(context = context, event = it) }
            }
        }
    }

    /**
     * These are the accessors that the application component must provide for
     * startMessageListening.
     */
    interface WearComponent {

        val scope: CoroutineScope
        val config: BuildConfiguration
        val stringProvider: StringManager
    }

    /**
     * Only a path equal to the wear_msg_action string is acted on; every other path falls to the
     * empty else branch and is ignored.
     */
    private fun StringManager.handleMessage(context: Context, event: MessageEvent) {
        when (event.path) {
            this.getString(R.string.wear_msg_action) -> {
                // The random entry makes every request a distinct data item change
                val verificationRequest =
                    PutDataMapRequest.create(this.getString(R.string.wear_path_trips)).apply {
                        // The data map stores the trips path as a key with an empty value.
                        this.dataMap.putString(
                            this@handleMessage.getString(R.string.wear_path_trips),
                            ""
                        )
                        // The key and value come from two separate Random instances, each turned
                        // into decimal text, such as "-4021" and "77".
                        this.dataMap.putString(
                            "${Random().nextInt()}",
                            "${Random().nextInt()}"
                        )
                    }

                // putDataItem does not wait for delivery; the data client sends the request
                // asynchronously.
                Wearable
                    .getDataClient(context)
                    .putDataItem(verificationRequest.asPutDataRequest())
            }
            else -> {
            }
        }
    }
}
