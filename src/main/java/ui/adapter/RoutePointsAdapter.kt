/*
 * RecyclerView adapter that lists route points. The first point's icon gets its own tint, and the
 * last point shows the route date in place of its subtitle. A row's title or comment line is
 * hidden when its text is blank.
 */
package ui.adapter

import address2.Address2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemRoutePointBinding
import colors.ChatColors

class RoutePointsAdapter(
    private val routePoints: List<Address2>,
    private val date: String
) : RecyclerView.Adapter<RoutePointsAdapter.RoutePointViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutePointViewHolder {
        val binding = ItemRoutePointBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RoutePointViewHolder(binding)
    }

    override fun getItemCount(): Int = routePoints.size

    override fun onBindViewHolder(holder: RoutePointViewHolder, position: Int) {
        // With a single point, that point is both first and last, so it gets the first-point tint
        // and shows the date.
        holder.bind(routePoints[position], date, position == 0, position == routePoints.lastIndex)
    }

    inner class RoutePointViewHolder(private val binding: ItemRoutePointBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(address: Address2, date: String, isFirst: Boolean, isLast: Boolean) {
            // Both branches set a tint, so a recycled holder never keeps the first point's color
            // by mistake.
            binding.pointIcon.setColorFilter(
                ContextCompat.getColor(
                    itemView.context,
                    if (isFirst) ChatColors.colorFirstPoint else ChatColors.colorRoutePoint
                )
            )
            binding.pointText.text = address.title
            binding.pointText.visibility = if (address.title.isBlank()) View.GONE else View.VISIBLE
            binding.pointComment.text = if (isLast) date else address.subtitle
            // This checks the text that was just assigned. A blank date on the last point, or a
            // blank subtitle on any other point, hides the comment line.
            binding.pointComment.visibility =
                if (binding.pointComment.text.isBlank()) View.GONE else View.VISIBLE
        }
    }
}
