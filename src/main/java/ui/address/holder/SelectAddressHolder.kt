/*
 * Header row above address results. It always offers choosing an address on the map. bind sets up
 * a second action: either geolocation search or ordering without an address, or it hides that
 * action when only map selection is allowed.
 */
package ui.address.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.HeaderItemBinding
import app.strings.StringManager
import com.priravik.feature.widget.applyLocationIcon
import com.priravik.priravik.struct.ServiceRoutePoint
import drawables.IconResources
import texts.StringRes

class SelectAddressHolder(
    private val binding: HeaderItemBinding,
    private val onSelected: (ServiceRoutePoint) -> Unit,
    private val onSearchByGeo: () -> Unit,
    onAddressOnMap: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * This listener does not depend on bind arguments, so it is set once here.
     */
    init {
        binding.addressOnMap.setOnClickListener { onAddressOnMap.invoke() }
    }

    private fun onGeoClick(view: View) {
        onSearchByGeo()
    }

    private fun onSelectAddress(title: String, view: View) {
        onSelected(ServiceRoutePoint(title))
    }

    fun bind(selectByGeo: Boolean, selectOnMapOnly: Boolean, stringManager: StringManager) {
        // Also clears the listener, so the hidden view keeps no handler from an earlier bind.
        if (selectOnMapOnly) {
            binding.orderWithoutAddress.visibility = View.GONE
            binding.orderWithoutAddress.setOnClickListener(null)
        } else {
            if (selectByGeo) {
                binding.orderWithoutAddressTitle.text = stringManager.getString(StringRes.searchByGeo)
                binding.orderWithoutAddressIcon.applyLocationIcon()

                binding.orderWithoutAddress.setOnClickListener { view -> onGeoClick(view) }
            } else {
                // The text shown to the user is the same title that becomes the ServiceRoutePoint
                // on click.
                val selectAddressText = stringManager.getString(StringRes.orderWithoutAddress)
                binding.orderWithoutAddressTitle.text = selectAddressText
                binding.orderWithoutAddressIcon.setImageResource(IconResources.orderWithoutAddress)

                binding.orderWithoutAddress.setOnClickListener { view ->
                    onSelectAddress(selectAddressText, view)
                }
            }

            // Made visible after either branch, undoing a hide from an earlier map-only bind.
            binding.orderWithoutAddress.visibility = View.VISIBLE
        }
    }
}
