/*
 * Arms one delayed stop per work token. schedule queues a runnable that calls launcher.stopWork
 * after timeoutMs, 90 minutes by default, and cancel removes that runnable and cancels it.
 */
package scheduling

import java.util.concurrent.TimeUnit
import runner.RunnableScheduler
import work.WorkLauncher
import work.WorkToken

class TimeoutScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: WorkLauncher,
    private val timeoutMs: Long = TimeUnit.MINUTES.toMillis(90),
){
    private val lock = Any()
    private val tokenRunnables = mutableMapOf<WorkToken, Runnable>()

    fun cancel(token: WorkToken) {
        val old = synchronized(lock){
            tokenRunnables.remove(token)
        }

        old?.let{runnableScheduler.cancel(it)}
    }

    fun schedule(token: WorkToken){
        // Stops the work once the timeout has passed
        val runnable = Runnable{launcher.stopWork(token, 3)}
        // Swapping the map entry under the lock and cancelling the old runnable means scheduling
        // the same token again keeps only the latest timer.
        val old = synchronized(lock){
            tokenRunnables.put(token, runnable)
        }
        old?.let{runnableScheduler.cancel(it)}
        runnableScheduler.scheduleWithDelay(timeoutMs, runnable)
    }
}
