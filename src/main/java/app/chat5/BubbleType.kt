/*
 * Wraps a GroupPosition as a bubble's place within its group.
 */
package app.chat5

data class BubbleType (
    val data: GroupPosition
)
