/*
 * Queues published socket messages and delivers them to listeners on the application scope's
 * Default dispatcher. Each publish or addListener call schedules a pass over the whole queue. A
 * message stays queued until some listener accepts it, so messages published before any listener
 * exists are delivered once one registers. Adding a listener to an empty list also hands this
 * instance to SocketMessageHandler.
 */
package app.trips2

import java.util.Vector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SocketMessagesInteractorImpl(
    private val applicationScope: CoroutineScope,
    private val webSocketInteractor: SocketMessageHandler
) : SocketMessagesInteractor {

    private val listeners = Vector<SocketMessageListener>()

    private val pendingMessages = Vector<Any>()

    override fun publish(message: Any) {
        synchronized(pendingMessages) {
            pendingMessages += message
            notifyListeners()
        }
    }

    override fun addListener(listener: SocketMessageListener) {
        synchronized(listeners) {
            if (listeners.isEmpty())
                webSocketInteractor.setSocketMessagesInteractor(this)
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
            notifyListeners()
        }
    }

    override fun removeListener(listener: SocketMessageListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    private fun notifyListeners() {
        // Delivery runs in a new coroutine, so callers return at once, and the pass takes the
        // queue lock and then the listener lock on its own.
        applicationScope.launch(Dispatchers.Default) {
            // Every listener sees each pending message; it is dropped once any listener accepts it
            synchronized(pendingMessages) {
                val pendingIterator = pendingMessages.iterator()
                var message: Any?
                while (pendingIterator.hasNext()) {
                    message = pendingIterator.next()
                    synchronized(listeners) {
                        val listenersIterator = listeners.iterator()
                        var accepted = false
                        while (listenersIterator.hasNext()) {
                            val listener: SocketMessageListener = listenersIterator.next()
                            // accept runs first, so later listeners still receive a message after
                            // one has accepted it; the flag only keeps remove() from running twice
                            // on one element.
                            if (listener.accept(message) && !accepted) {
                                accepted = true
                                pendingIterator.remove()
                            }
                        }
                    }
                }
            }
        }
    }
}
