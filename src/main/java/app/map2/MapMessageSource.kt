package app.map2

import androidx.lifecycle.h0_2

/**
 * Emits plain String messages; start and stop control the source's lifecycle.
 */
interface MapMessageSource {

    val messages: h0_2<String>

    fun start()

    fun stop()
}
