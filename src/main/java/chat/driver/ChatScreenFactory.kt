/*
 * Contract for producing a NewChatViewModel from screen arguments, which may be null.
 */
package chat.driver

import android.os.Bundle

interface ChatScreenFactory {
    fun createScreen(arguments: Bundle?): NewChatViewModel
}
