/*
 * Declares a callback that receives a GroupPosition when a bubble type is selected.
 */
package ui.bubble

import app.chat5.GroupPosition

interface BubbleTypeListener {
    fun onBubbleTypeSelected(bubbleType: GroupPosition)
}
