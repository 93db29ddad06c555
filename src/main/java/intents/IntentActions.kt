package intents

import android.content.Intent

object IntentActions {

    /** The actions of the link filters AppLinkActivity answers; they are passed on with the link. */
    object Handled {
        fun all(): List<String> = listOf(Intent.ACTION_VIEW)
    }
}
