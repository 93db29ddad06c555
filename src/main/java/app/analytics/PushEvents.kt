/*
 * Declares the analytics callback for a universal push click, given its intent.
 */
package app.analytics

import android.content.Intent

interface PushEvents {
    fun onUniversalPushClick(intent: Intent?)
}
