package coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Each getter reads Dispatchers on every access; nothing is cached here.
 */
object DispatcherProvider {

    fun getMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    fun getIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    fun getDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
