/*
 * Links the app to wearables through the Wearable APIs. It writes the trip list as a JSON data
 * item, checks for connected or reachable nodes, and turns incoming action messages into
 * WearAction objects for one registered receiver. Paths and the capability name come from string
 * resources, so both ends must use the same strings.
 */
package com.priravik.feature.wear.google

import android.content.Context
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.feature.wear.models.R
import com.priravik.feature.wear.models.WearAction
import com.priravik.feature.wear.models.WearTrip
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.logging3.logSevereError
import app.strings.StringManager
import app.wear.WearActionReceiver
import app.wear.WearTripGateway

class GoogleWearManager(
    private val context: Context,
    private val stringManager: StringManager,
) : WearTripGateway,
    MessageClient.OnMessageReceivedListener {

    private var messageListener: WearActionReceiver? = null

    /**
     * The receiver is stored before this object is registered, so a message that arrives right
     * after registration finds it.
     */
    override suspend fun addMessageReceiver(messageReceiver: WearActionReceiver) {
        this.messageListener = messageReceiver
        Wearable.getMessageClient(context)
            .addListener(this)
    }

    /**
     * Clears the stored receiver whichever one is passed, then unregisters this object.
     */
    override suspend fun removeMessageReceiver(messageReceiver: WearActionReceiver) {
        this.messageListener = null
        Wearable.getMessageClient(context)
            .removeListener(this)
    }

    override fun onMessageReceived(event: MessageEvent) {
        when (event.path) {
            stringManager.getString(R.string.wear_msg_action) -> {
                // Decodes the bytes as UTF-8 and parses a WearAction of WearTrip, and any parse
                // failure yields null.
                val action = runCatching {
                    val value = event.data.toString(Charset.forName("UTF-8"))
                    Gson().fromJson<WearAction<WearTrip>>(value, object : TypeToken<WearAction<WearTrip>>() {}.type)
                }.getOrNull()
                // A malformed payload reaches the receiver as a null action.
                messageListener?.onWearAction(action)
            }
        }
    }

    /**
     * Returns true only if at least one connected node is reported within 5 seconds. A timeout, a
     * cancelled task or a failed task all give false.
     */
    override suspend fun isWearConnected(): Boolean = withContext(Dispatchers.Default) {
        // Time out for the client API calls is 5 seconds
        withTimeoutOrNull(5000L) {
            // runCatching absorbs errors from resuming, such as a repeated resume, and rethrows
            // CancellationException.
            suspendCancellableCoroutine<Boolean> { continuation ->
                try {
                    Wearable.getNodeClient(context).connectedNodes
                        .addOnCanceledListener {
                            runCatching { continuation.resume(false) }
                                .onFailure { if (it is CancellationException) throw it }
                        }
                        .addOnSuccessListener { nodes ->
                            runCatching { continuation.resume(nodes.isNotEmpty()) }
                                .onFailure { if (it is CancellationException) throw it }
                        }
                        .addOnFailureListener {
                            runCatching { continuation.resume(false) }
                                .onFailure { if (it is CancellationException) throw it }
                        }
                } catch (e: Throwable) {
                    // Setup errors are logged and reported as false, while cancellation is logged
                    // and then rethrown.
                    logSevereError(e)
                    if (e is CancellationException) throw e
                    continuation.resume(false)
                }
            }
        } ?: false
    }

    override fun sendTrips(trips: List<WearTrip>) {
        val dataClient: DataClient = Wearable.getDataClient(context)
        val putDataRequest = PutDataMapRequest
            .create(stringManager.getString(R.string.wear_path_trips))
            .apply {
                // The JSON is stored under the trips path string as its key, and an empty string
                // is stored if serialization fails.
                dataMap.putString(
                    stringManager.getString(R.string.wear_path_trips),
                    Result
                        .runCatching { Gson().toJson(trips).toString() }
                        .getOrNull() ?: ""
                )
                // A random entry makes every data item differ, so it is always delivered
                dataMap.putString(Random.nextLong().toString(), Random.nextLong().toString())
            }
            .asPutDataRequest()
        // The returned task is not awaited, so the write finishes asynchronously and a failure
        // does not reach the caller.
        dataClient.putDataItem(putDataRequest)
    }

    /**
     * Has no body, so calling it does nothing.
     */
    override suspend fun syncTrips() {
    }

    /**
     * Returns true when at least one reachable node advertises the capability. An unsuccessful
     * task or an exception while making the request gives false.
     */
    override suspend fun hasPairedDevice(): Boolean = withContext(Dispatchers.Default) {
        // Unlike isWearConnected, this has no timeout and waits until the task completes.
        suspendCoroutine<Boolean?> { continuation ->
            runCatching {
                Wearable.getCapabilityClient(context)
                    .getCapability(
                        stringManager.getString(R.string.wear_capability_name),
                        CapabilityClient.FILTER_REACHABLE
                    )
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val result: CapabilityInfo? = task.result
                            // A null CapabilityInfo and an empty node set both count as no paired
                            // device.
                            val connectedNodes = result?.nodes
                            continuation.resume(
                                !connectedNodes.isNullOrEmpty()
                            )
                        } else {
                            continuation.resume(false)
                        }
                    }
            }.onFailure {
                continuation.resume(false)
            }
        } ?: false
    }
}
