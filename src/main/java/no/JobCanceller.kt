/*
 * Cancels the job with a fixed id through the system JobScheduler and logs any exception instead
 * of letting it propagate.
 */
package no

import android.app.job.JobScheduler
import android.content.Context
import androidx.core.content.ContextCompat
import app.logging3.logSevereError

class JobCanceller(private val context: Context) {

  fun cancelScheduledJob() {
    try {
      ContextCompat.getSystemService(context, JobScheduler::class.java)?.cancel(72611657)
    } catch (e: Throwable) {
      logSevereError(e)
    }
  }

}
