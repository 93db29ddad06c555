/*
 * Represents an outcome as loading, success with data, or failure with a possibly null cause.
 */
package app.linkitems

sealed class Result<out T> {

    companion object {}

    data object Loading : Result<Nothing>()

    data class Success<out T>(val data: T) : Result<T>()

    data class Failure(val exception: Throwable?) : Result<Nothing>()

}
