package app.deferred

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

// Listeners without an executor of their own are posted to the main thread.
object MainThread {
    private val executor by lazy { Executors.newFixedThreadPool(1) }
    /**
     * Created on first use; posts to the main looper from any thread.
     */
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }
}
