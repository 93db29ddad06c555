package coroutines

import pw.d1_2
import pw.l0_2

/**
 * Each getter calls d1_2 on every access; nothing is cached here.
 */
object DispatcherProvider {

    fun getMainDispatcher(): l0_2 = d1_2.a()

    fun getIoDispatcher(): l0_2 = d1_2.b()

    fun getDefaultDispatcher(): l0_2 = d1_2.c()
}
