/*
 * Builds an EventSanitizer, and a ParameterEncoder over an empty list.
 */
package app.di2

import analytics6.EventSanitizer
import analytics6.ParameterEncoder

object DataSourceFactory {

    fun createLocalStore(): EventSanitizer =
        EventSanitizer()

    fun createEmptyStore(): ParameterEncoder =
        ParameterEncoder(emptyList())
}
