/*
 * Supplies Response2 values as a Flow for callers to collect.
 */
package http

import kotlinx.coroutines.flow.Flow

interface ResponseSource {
    fun get(): Flow<Response2>
}
