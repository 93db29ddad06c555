/*
 * Bundles a name, comment, other phone, option list and delivery info, and every one of them is
 * nullable, so any may be absent.
 */
package app.trip3

import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option

data class EditTemplatePanelData(
    val name: String?,
    val comment: String?,
    val otherPhone: String?,
    val optionsList: List<Option>?,
    val deliveryInfo: DeliveryInfo?
)
