/*
 * One-shot ServiceConnection: when bound, it starts the tracking service in the foreground through
 * its LocalBinder and then unbinds.
 */
package com.priravik.priravik.feature.services.tracking

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder

class TrackingServiceConnection(private val context: Context) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        (service as? TrackingService.LocalBinder)?.service?.startForegroundService()
        // Runs even when the cast fails, so this connection does not stay bound.
        context.unbindService(this)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
