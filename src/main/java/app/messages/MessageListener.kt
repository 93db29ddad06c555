/*
 * A single callback through which a UiMessage is handed to a listener.
 */
package app.messages

interface MessageListener {

    fun onMessage(type: UiMessage)

}
