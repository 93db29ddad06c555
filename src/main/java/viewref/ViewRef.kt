package viewref

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

/**
 * A presenter's weak hold on its view, so a presenter that outlives its screen does not keep it.
 */
class ViewRef<V>(view: V) {
    private val ref = WeakReference(view)

    /**
     * Returns the view, or cancels the caller once the view has been collected.
     */
    suspend fun awaitView(): V = ref.get() ?: throw CancellationException("view is gone")
}
