package h7

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Keeps the context of the screen attached last, held weakly so a closed screen is not kept.
 */
object ContextHolder {
    private var current: WeakReference<Context>? = null

    fun attach(context: Context) {
        current = WeakReference(context)
    }
}
