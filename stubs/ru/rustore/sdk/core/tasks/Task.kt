// Stands in for the app store SDK's task (not served): a result or an error handed to the
// listeners added, at once when it is already known.
package ru.rustore.sdk.core.tasks

class Task<T> private constructor(private val result: T?, private val error: Throwable?) {

    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        if (error == null) @Suppress("UNCHECKED_CAST") listener(result as T)
        return this
    }

    fun addOnFailureListener(listener: (Throwable) -> Unit): Task<T> {
        error?.let(listener)
        return this
    }

    companion object {
        fun <T> success(result: T): Task<T> = Task(result, null)
        fun <T> failure(error: Throwable): Task<T> = Task(null, error)
    }
}
