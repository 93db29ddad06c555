package app.trip3

import android.content.Intent
import android.net.Uri

class RideIntentHelper {
    companion object {
        /** Reads the ride id from the link's "id" query when the intent carries data, else from the "ride_id" extra. */
        fun getRideId(intent: Intent?): Long {
            // A data URI wins even if the "ride_id" extra is also present; a missing or
            // non-numeric "id" gives -1.
            return if (intent?.data != null) {
                intent.data?.getQueryParameter("id")?.toLongOrNull() ?: -1
            } else {
                intent?.getLongExtra("ride_id", -1) ?: -1
            }
        }

        /**
         * Null when there is no data URI or no "uid" query.
         */
        fun getUserId(intent: Intent?): String? {
            return intent?.data?.getQueryParameter("uid")
        }
    }
}
