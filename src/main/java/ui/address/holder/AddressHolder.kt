/*
 * Fills one address search result row. The title shows the query match highlighted, a subtitle
 * appears only when it has text, and a marker icon is chosen by address type and tinted. A
 * distance label is shown as well. bind fills every view first and then calls bindDistance, which
 * either formats the distance or hides the label. A row click passes the item's route point and an
 * index to the supplied callback.
 */
package ui.address.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddressItemBinding
import app.place.RouteAddress
import app.strings.StringManager
import colors.ChatColors
import com.priravik.priravik.feature.address_search.AddressSearchResultItem
import drawables.IconResources
import app.applinks.AppUtils
import androidx.core.content.ContextCompat
import util.FeatureFlags
import texts.StringRes

class AddressHolder(private val binding: AddressItemBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The position is read when the click happens, not when the row is bound, so it reflects where
     * the holder sits at that moment.
     */
    private fun onItemClick(onSelected: (RouteAddress, Int) -> Unit, data: AddressSearchResultItem, holder: AddressHolder, view: View) {
        // The index handed to onSelected is the holder's adapter position minus one.
        onSelected(data.routePointResponse, holder.bindingAdapterPosition - 1)
    }

    private fun bindDistance(data: AddressSearchResultItem, stringManager: StringManager) {
        data.let {
            // Zero or negative distance hides the label. Both branches set visibility because a
            // reused holder may carry the other state.
            if (it.distanceFromUser > 0) {
                binding.distance.visibility = View.VISIBLE
                val distance = it.distanceFromUser
                // Examples: 850 uses the meters text with 850. 2500 becomes 2.5f for the
                // fractional kilometers text. 25000 uses integer division, giving 25. From
                // 9_999_001 up, the too-far text is shown.
                binding.distance.text = when (distance) {
                    in 0 until 1000 -> {
                        stringManager.getFormattedString(StringRes.distanceMeters, distance)
                    }
                    in 1000 until 10_000 -> {
                        stringManager.getFormattedString(StringRes.distanceKilometersFraction, distance / 1000f)
                    }
                    in 10_000 until 9_999_001 -> {
                        stringManager.getFormattedString(StringRes.distanceKilometers, distance / 1000)
                    }
                    else -> {
                        stringManager.getString(StringRes.distanceTooFar)
                    }
                }
            } else {
                binding.distance.visibility = View.GONE
            }
        }
    }

    fun bind(data: AddressSearchResultItem?, query: String?, stringManager: StringManager, callbacks: (RouteAddress, Int) -> Unit) {
        // Null data leaves whatever the reused row showed before.
        data?.let {
            binding.title.text = AppUtils.highlightMatch(it.title, query)
            binding.subTitle.text = it.subTitle

            binding.subTitle.visibility = if (it.subTitle.isBlank()) View.GONE else View.VISIBLE

            // Raw digits written first. bindDistance replaces them when the distance is positive,
            // otherwise it hides the label.
            binding.distance.text = String.format(FeatureFlags.currentLocale(), "%d", it.distanceFromUser)

            // A markerColor of 0 counts as unset, and the tint falls back to the addressMarker
            // color resource.
            binding.markerIcon.setColorFilter(if (data.markerColor != 0) {
                data.markerColor
            } else {
                ContextCompat.getColor(binding.root.context, ChatColors.addressMarker)
            })

            // Each station type has its own icon. Other types pick the plain or the colored
            // marker, depending on whether markerColor is set.
            binding.markerIcon.setImageResource(when (it.routePointResponse.addressType) {
                "bus_station" -> IconResources.busStation
                "airports_station" -> IconResources.airportsStation
                "train_station" -> IconResources.trainStation
                else -> if (data.markerColor == 0) IconResources.marker else IconResources.markerColored
            })

            bindDistance(it, stringManager)
            // Set again on every bind, so the click handler captures the item currently shown.
            binding.root.setOnClickListener { view -> onItemClick(callbacks, it, this, view) }
        }
    }
}
