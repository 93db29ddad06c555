/*
 * Bundles a repeat flag with an optional comment, other phone, option list and delivery info; only
 * the repeat flag is required, so every other value may be absent.
 */
package app.trip3

import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option

data class RecreateOrderPanelData(
    val repeat: Boolean,
    val comment: String?,
    val otherPhone: String?,
    val optionsList: List<Option>?,
    val deliveryInfo: DeliveryInfo?
)
