/*
 * Exposes text messages as LiveData, with start and stop calls to control the source.
 */
package app.map2

import androidx.lifecycle.LiveData

interface MapMessageSource {

    val messages: LiveData<String>

    fun start()

    fun stop()
}
