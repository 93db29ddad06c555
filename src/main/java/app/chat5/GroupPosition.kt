/*
 * Position within a group, with checks for LAST and SINGLE.
 */
package app.chat5

enum class GroupPosition {
    FIRST,
    MIDDLE,
    LAST,
    SINGLE,
}

fun GroupPosition.isLast() = this == GroupPosition.LAST
fun GroupPosition.isSingle() = this == GroupPosition.SINGLE
