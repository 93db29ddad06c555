/*
 * Screen navigator callbacks for the add-card action, payment method selection, and menu link
 * clicks.
 */
package zalbenor

import app.linkitems.LinkItem
import com.priravik.priravik.feature.main.ScreenNavigator

interface ZalbeNorListener: ScreenNavigator {
    fun onAddCardClick()
    fun onPaymentMethodSelected(id: Int)
    fun onMenuItemClicked(item: LinkItem)
}
