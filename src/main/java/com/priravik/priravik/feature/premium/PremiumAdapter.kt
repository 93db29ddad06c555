/*
 * Shows promo entries in a RecyclerView, each row with an image loaded asynchronously and a name,
 * and reports row taps to the caller's OnItemClickListener. The list is held in premiumList and
 * replaced wholesale through setPremiumList, so every rebinding reads the newest list. Clicks go
 * from each row's view through one shared ThrottledClickListener, which resolves the row's current
 * position into an item and passes it along with the row's image view, usable as a shared-element
 * transition source.
 */
package com.priravik.priravik.feature.premium

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import coil.request.ImageRequest

import app.map.di.ServiceHub
import app.res.LayoutIds
import app.res.ResourceIds

import com.priravik.priravik.struct.SharePromoResponse

class PremiumAdapter(
    private val context: Context,
    private val callback: OnItemClickListener,
    private var premiumList: List<SharePromoResponse> = ArrayList()
) : RecyclerView.Adapter<PremiumAdapter.PremiumViewHolder>() {

    /**
     * Used only in onBindViewHolder to enqueue the image requests for each row.
     */
    private val imageLoader = ServiceHub.resolve(context).getLocationClient()

    interface OnItemClickListener {
        fun onItemClick(item: SharePromoResponse, transitionView: View)
    }

    // Ignores clicks that arrive within minimumInterval ms of the last accepted one.
    abstract class ThrottledClickListener(private val minimumInterval: Long) {
        private var lastClickTime: Long? = null

        fun clickThrottled(holder: PremiumViewHolder) {
            val now = SystemClock.uptimeMillis()
            // The first click is always accepted and the comparison is strict: with an interval of
            // 1000 and the last accepted click at 5000, a click at 6000 is dropped and one at 6001
            // goes through.
            if (lastClickTime == null || now - lastClickTime!! > minimumInterval) {
                lastClickTime = now
                onClick(holder)
            }
        }

        abstract fun onClick(holder: PremiumViewHolder)
    }

    /**
     * A single instance serves every row, so the one-second throttle covers the whole list rather
     * than each row separately.
     */
    private val clickListener = object : ThrottledClickListener(1_000) {
        override fun onClick(holder: PremiumViewHolder) {
            // The position is read at click time, not captured at bind time, so a recycled holder
            // reports the item it currently shows; it is NO_POSITION while the holder is being
            // removed or the data change has not been laid out yet.
            val holderAdapterPosition = holder.bindingAdapterPosition
            if (holderAdapterPosition != RecyclerView.NO_POSITION) {
                val item = premiumList[holderAdapterPosition]
                callback.onItemClick(item, holder.image)
            }
        }
    }

    class PremiumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = itemView.findViewById(ResourceIds.premiumImage)
        val title: TextView = itemView.findViewById(ResourceIds.premiumTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremiumViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.premiumItem, parent, false)
        // The listener is attached once per holder here instead of in onBindViewHolder, which is
        // why the position must be looked up when the click happens.
        return PremiumViewHolder(view).apply {
            itemView.setOnClickListener {
                clickListener.clickThrottled(this)
            }
        }
    }

    override fun onBindViewHolder(holder: PremiumViewHolder, position: Int) {
        val item = premiumList[position]

        // The picture preview's string form serves as both the memory and disk cache key, and the
        // request is tied to the view tree's lifecycle owner.
        imageLoader.enqueue(
            ImageRequest.Builder(holder.image.context)
                .data(item.picturePreview)
                .memoryCacheKey(item.picturePreview?.toString())
                .diskCacheKey(item.picturePreview?.toString())
                .lifecycle(holder.image.findViewTreeLifecycleOwner())
                .target(holder.image)
                .build()
        )

        holder.title.text = item.name
    }

    override fun getItemCount(): Int = premiumList.size

    /**
     * There is no diffing: the reference is swapped and every visible row is rebound.
     */
    fun setPremiumList(premiumList: List<SharePromoResponse>) {
        this.premiumList = premiumList
        this.notifyDataSetChanged()
    }
}
