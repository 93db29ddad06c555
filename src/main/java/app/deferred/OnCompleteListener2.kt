package app.deferred

// called once with the failure cause, or with null on success
fun interface OnCompleteListener2 {
    /**
     * When queued before the result, this runs after that Deferred's success or failure listeners.
     */
    fun onComplete(cause: Throwable?)
}
