package app.login4

import app.linkitems.LinkItem

/**
 * isSharedIntercityEnabled is an Int, so callers compare its value.
 */
data class LoginMenu(
        val linkItems: List<LinkItem>,
        val headerNotification: LoginHeaderNotification,
        val isSharedIntercityEnabled: Int)
