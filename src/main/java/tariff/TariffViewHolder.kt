/*
 * Renders one tariff card. The full bind sets the title, description, info icon, new badge and
 * click listeners. bindSelection, bindPrice and bindDeliveryTime can also be called alone by the
 * adapter for payload updates. Because listeners are only attached in bind, click callbacks
 * receive the item from the most recent full bind, even after later partial updates.
 */
package tariff

import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.CheckableCardBinding
import app.resources.IconResources
import app.strings.StringManager
import app.strings.StringRes
import app.text.isBrowserAvailable
import app.ui.crossfadeText
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.setVisibilityState
import app.ui.show
import com.priravik.tools.ViewExtension
import tariffmodel.TariffItem

class TariffViewHolder(
    private val stringManager: StringManager,
    private val viewBinding: CheckableCardBinding,
    private val onDescriptionClicked: (TariffItem) -> Unit,
    private val onTariffClicked: (TariffItem) -> Unit
) : RecyclerView.ViewHolder(viewBinding.root) {

    fun bind(tariffItem: TariffItem) {
        with(viewBinding) {
            // The info icon uses a debounced listener, while the card body uses a plain click
            // listener.
            ivInfo.setOnDebouncedClickListener { onDescriptionClicked(tariffItem) }
            innerCard.setOnClickListener { onTariffClicked(tariffItem) }

            with(itemView.context) {
                status.text = tariffItem.title
                price.text = tariffItem.description
                price.setVisibilityState(!tariffItem.description.isNullOrBlank())
                // The info icon needs three things: a browser to be available, the device to
                // report the WebView system feature, and the item to have info. If any one is
                // missing, the icon is hidden.
                if (isBrowserAvailable(this) && packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)
                    && tariffItem.hasInfo) {
                    ivInfo.show()
                    ivInfo.contentDescription = stringManager.getString(StringRes.tariffInfo)
                } else {
                    ivInfo.hide()
                }
                bindSelection(tariffItem.isSelected, tariffItem.isMultiple)
                // A full bind sets the price without a crossfade. Only payload updates from the
                // adapter animate it.
                bindPrice(tariffItem.price, tariffItem.minPrice, false)
                // The delivery time is only applied when the price is non-null. Otherwise the
                // subtitle is left as it was.
                tariffItem.price?.let { bindDeliveryTime(tariffItem.deliveryTime ?: 0) }
                badgeTariffIsNew.isVisible = tariffItem.isNew
            }
        }
    }

    /**
     * The checkbox is shown only for multi-select tariffs. The checked state and the selected or
     * unselected card background are updated in both modes.
     */
    fun bindSelection(isSelected: Boolean, isMultiple: Boolean) {
        with(viewBinding) {
            checkBox.setVisibilityState(isMultiple)
        }
        if (isSelected) {
            viewBinding.checkBox.isChecked = true
            ViewExtension.setBackground(viewBinding.innerCard, ContextCompat.getDrawable(itemView.context, IconResources.bgTariffSelected))
        } else {
            viewBinding.checkBox.isChecked = false
            ViewExtension.setBackground(viewBinding.innerCard, ContextCompat.getDrawable(itemView.context, IconResources.bgTariffUnselected))
        }
    }

    /**
     * Zero means there is no delivery time, and the subtitle is hidden. Any other value is
     * formatted into the delivery-time string resource, for example 3 fills the format's
     * placeholder with 3.
     */
    fun bindDeliveryTime(deliveryTime: Int) {
        with(viewBinding) {
            if (deliveryTime != 0) {
                subtitle.text =
                    String.format(stringManager.getString(StringRes.deliveryTimeFormat), deliveryTime)
                subtitle.show()
            } else {
                subtitle.hide()
            }
        }
    }

    /**
     * The price falls back to minPrice when price is null or blank. For example, price "" with
     * minPrice "from 100" shows "from 100". When both are blank, the text view is gone.
     */
    fun bindPrice(price: String?, minPrice: String?, withAnimation: Boolean) {
        with(viewBinding) {
            val priceText = when {
                !price.isNullOrBlank() -> price
                else -> minPrice
            }
            tvPrice.visibility =
                if (!priceText.isNullOrBlank()) View.VISIBLE else View.GONE

            if (withAnimation) tvPrice.crossfadeText(priceText)
            else tvPrice.text = priceText
        }
    }
}
