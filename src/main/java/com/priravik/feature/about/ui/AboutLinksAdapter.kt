/*
 * Binds each Item to one text row as an HTML link built from the linkFormat string, passing the
 * url first and the title second. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder. The item list is fixed at construction, so the item count never changes after
 * that.
 */
package com.priravik.feature.about.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ToastLinkMovementMethod
import com.priravik.tools.StringExtension
import databinding.AboutLinkItemBinding
import strings.StringRes
import app.strings.StringManager
import app.text.isBrowserAvailable

/**
 * RecyclerView adapter for the links shown in [AboutContentFragment]
 */
internal class AboutLinksAdapter(
    private val items: List<Item>,
    private val stringManager: StringManager,
) : RecyclerView.Adapter<AboutLinksAdapter.LinkViewHolder>() {

    override fun onBindViewHolder(holder: LinkViewHolder, position: Int) {
        // getOrNull gives null for an out-of-range position, and a null item falls into the hidden
        // branch.
        val item = items.getOrNull(position)
        val binding = holder.binding

        // Any failure while formatting or parsing, such as a linkFormat string whose placeholders
        // do not fit two string arguments, hides the row instead of throwing out of the bind.
        runCatching {
            val context = binding.tvValue.context
            if (!item?.title.isNullOrEmpty() && !item?.url.isNullOrEmpty()) {
                // Visibility is set in every branch because a recycled holder may still carry the
                // previous row's state.
                binding.tvValue.isVisible = true

                if (isBrowserAvailable(context)) {
                    binding.tvValue.movementMethod = ToastLinkMovementMethod.getOrCreate(stringManager.getString(StringRes.linkToastMessage))
                }
                binding.tvValue.text = StringExtension.fromHtml(
                    String.format(stringManager.getString(StringRes.linkFormat), item?.url, item?.title)
                )
            } else {
                binding.tvValue.isVisible = false
            }
        }.getOrElse {
            binding.tvValue.isVisible = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = AboutLinkItemBinding.inflate(inflater, parent, false)

        return LinkViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    data class Item(
        val title: String,
        val url: String,
    )

    inner class LinkViewHolder(val binding: AboutLinkItemBinding) : RecyclerView.ViewHolder(binding.root)
}
