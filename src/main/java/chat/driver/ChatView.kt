/*
 * Commands a chat screen must support: scrolling, closing, toggling progress and clearing input.
 */
package chat.driver

interface ChatView {
    fun scrollToBottom()
    fun close()
    fun setProgressVisible(show: Boolean)
    fun clearInput()
}
