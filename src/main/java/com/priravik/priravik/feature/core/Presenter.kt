/*
 * Base presenter that holds a reference to its view and a coroutine scope, both set by attach,
 * which must run before any view helper. runWithView and getStringOrEmpty wait for the view
 * through ViewRef and act only while it reports being alive for UI.
 */
package com.priravik.priravik.feature.core

import androidx.annotation.StringRes
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewref.ViewRef

abstract class Presenter<V: BaseView> {
    protected lateinit var ref: ViewRef<V>

    protected lateinit var scope: CoroutineScope

    /**
     * Starts as an already completed SupervisorJob, so isJobCompleted returns true until a
     * subclass replaces it.
     */
    protected var job: Job = SupervisorJob().apply { complete() }
        protected set

    open val presenterJob: Job
        get() = job

    open fun <T: BaseView> getJobForView(view: T?, any: Any?): Job {
        return job
    }

    open fun attach(view: V, scope1: CoroutineScope) {
        this.ref = ViewRef(view)
        this.scope = scope1
    }

    open fun isJobCompleted(): Boolean {
        return job.isCompleted
    }

    /**
     * Switches to the main dispatcher and suspends until the view is available. A view that isn't
     * alive throws CancellationException, which ends the calling coroutine as cancelled instead of
     * letting it touch a dead view.
     */
    suspend fun CoroutineScope.runWithView(d: suspend (V) -> Unit) = withContext(Dispatchers.Main) {
        val v = ref.awaitView()
        if (v.isAliveForUi()) {
            d(v)
        } else {
            throw CancellationException()
        }
    }

    fun launchWhenViewReady(s: CoroutineScope, block: suspend (V) -> Unit) {
        s.launch {
            runWithView(block)
        }
    }

    /**
     * Returns an empty string when the view isn't alive, has no host context, or any step throws.
     */
    suspend fun getStringOrEmpty(@StringRes resId: Int): String {
        return runCatching {
            ref.awaitView().takeIf { it.isAliveForUi() }?.getHostContext()?.getString(resId).orEmpty()
        }.getOrDefault("")
    }
}
