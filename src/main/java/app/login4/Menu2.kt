/*
 * Groups link items, a header notification and an Int intercity setting.
 */
package app.login4

import app.linkitems.LinkItem

data class Menu2(
        val linkItems: List<LinkItem>,
        val headerNotification: HeaderNotification,
        val isSharedIntercityEnabled: Int)
