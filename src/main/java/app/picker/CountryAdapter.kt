/*
 * Shows a searchable list of countries in a RecyclerView, where each row has a name with the query
 * highlighted, an optional international dialing prefix and a flag loaded from bundled assets.
 * Rows are CountryItem wrappers around either a Country or a CountryInfo, and a click is routed to
 * the Callback method that matches the wrapped type. The first item's mcc is kept as topMcc so
 * that row can get a highlight background. updateItems swaps in a new list and query and rebinds
 * every row. The companion filter builds search results with the matching topMcc entry placed
 * first.
 */
package app.picker

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.applinks.AppUtils
import app.colors.ChatColors
import app.country3.Country
import app.country3.CountryInfo
import app.logging3.logSevereError
import app.res.LayoutIds
import app.res.ResourceIds
import app.ui.hide
import app.ui.show
import java.io.InputStream

class CountryAdapter(
    private var countries: List<CountryItem>,
    private var withCountryCode: Boolean,
    private val highlightTop: Boolean,
    private val callback: Callback
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    /**
     * Taken from the first item at construction and left empty when the list is empty or that mcc
     * is null. A blank topMcc turns off row highlighting until updateItems fills it.
     */
    private var topMcc: String = countries.firstOrNull()?.mcc.orEmpty()
    /**
     * Stays null until the first updateItems call and is passed to highlightMatch on every bind.
     */
    private var query: String? = null

    interface Callback {
        fun onCountrySelected(country: Country)

        fun onCountryInfoSelected(countryInfo: CountryInfo)
    }

    /**
     * source holds the original Country or CountryInfo. Any other type still shows its title, but
     * its click does nothing and it gets no code or flag.
     */
    data class CountryItem(
        val source: Any,
        val title: String?,
        val mcc: String?
    ) {
        companion object {
            fun fromCountry(item: Country): CountryItem {
                return CountryItem(item, item.name, item.mcc)
            }

            fun fromInfo(item: CountryInfo): CountryItem {
                return CountryItem(item, item.name, item.mcc)
            }

            fun mapCountries(items: List<Country>?): List<CountryItem> {
                return items.orEmpty().map(::fromCountry)
            }

            fun mapInfos(items: List<CountryInfo>?): List<CountryItem> {
                return items.orEmpty().map(::fromInfo)
            }
        }
    }

    class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flagImage: AppCompatImageView? = itemView.findViewById(ResourceIds.countryFlag)
        val flagContainer: View? = itemView.findViewById(ResourceIds.countryFlagContainer)
        val nameText: TextView? = itemView.findViewById(ResourceIds.countryName)
        val codeText: TextView? = itemView.findViewById(ResourceIds.countryPhoneCode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.countryListItem, parent, false)
        return CountryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val context = holder.itemView.context
        // The click listener captures this item at bind time, so it must be rebound whenever the
        // list changes.
        val item = countries[position]

        holder.itemView.setOnClickListener {
            when (val source = item.source) {
                is Country -> callback.onCountrySelected(source)
                is CountryInfo -> callback.onCountryInfoSelected(source)
            }
        }

        holder.nameText?.text = AppUtils.highlightMatch(item.title, query)

        // Only the row at position 0 can be highlighted, and only while its mcc equals topMcc. For
        // example, with topMcc "250" and a filtered list whose first row has mcc "310", no row is
        // highlighted.
        val shouldHighlight = position == 0 &&
            highlightTop &&
            topMcc.isNotBlank() &&
            item.mcc == topMcc

        // Color 0 is fully transparent, which clears a highlight left on a recycled view.
        holder.itemView.setBackgroundColor(
            if (shouldHighlight) {
                ContextCompat.getColor(context, ChatColors.highlightedItemBackground)
            } else {
                0
            }
        )

        holder.codeText?.visibility = if (withCountryCode) View.VISIBLE else View.GONE

        // This code becomes the flag asset name further down.
        val countryCode = when (val source = item.source) {
            is Country -> source.countryCode
            is CountryInfo -> source.code
            else -> null
        }

        // The prefix comes from the first phone format of type "international". A prefix of "7" is
        // shown as "+7", and a missing or blank prefix gives empty text.
        when (val source = item.source) {
            is Country -> holder.codeText?.text = source.info.phoneFormats
                .firstOrNull { it.type == "international" }
                ?.prefix
                ?.takeIf { it.isNotBlank() }
                ?.let { "+$it" }
                .orEmpty()

            is CountryInfo -> {
                holder.codeText?.visibility = if (withCountryCode) View.VISIBLE else View.GONE
                holder.codeText?.text = source.phoneFormats
                    .firstOrNull { it.type == "international" }
                    ?.prefix
                    ?.takeIf { it.isNotBlank() }
                    ?.let { "+$it" }
                    .orEmpty()
            }

            else -> holder.codeText?.visibility = View.GONE
        }

        // For example, the code "DE" opens countries/de.png. The finally block closes the stream
        // whether decoding succeeds or throws.
        var inputStream: InputStream? = null
        val flagResult = if (!countryCode.isNullOrEmpty()) {
            try {
                inputStream = context.resources.assets
                    .open("countries/${countryCode.lowercase()}.png")
                val flag = Drawable.createFromResourceStream(
                    context.resources,
                    TypedValue(),
                    inputStream,
                    null
                )
                flag?.let {
                    holder.flagImage?.setImageDrawable(it)
                    holder.flagImage?.show()
                    holder.flagContainer?.show()
                } ?: run {
                    holder.flagImage?.hide()
                    holder.flagContainer?.hide()
                }
            } catch (error: Throwable) {
                holder.flagImage?.hide()
                holder.flagContainer?.hide()
                logSevereError(error)
            } finally {
                inputStream?.close()
            }
        } else {
            null
        }

        // No code or no flag container: hide the flag views
        if (flagResult == null) {
            holder.flagImage?.hide()
            holder.flagContainer.hide()
        }
    }

    override fun getItemCount(): Int = countries.size

    fun updateItems(items: List<CountryItem>, query: String) {
        // topMcc is captured here only when the adapter was empty and had no topMcc. Once set,
        // later updates keep it, so the highlight follows the first list that had items.
        if (countries.isEmpty() && items.isNotEmpty() && topMcc.isBlank()) {
            topMcc = items.firstOrNull()?.mcc.orEmpty()
        }
        countries = items
        this.query = query
        // Every visible row is rebound so that the new query highlight and the position-0 check
        // apply.
        notifyDataSetChanged()
    }

    companion object CountryFilter {
        fun filter(
            countries: List<CountryItem>,
            query: String,
            topMcc: String?
        ): List<CountryItem> {
            // A blank query returns the input list itself, without filtering it.
            if (query.isBlank() || countries.isEmpty()) {
                return countries
            }
            // The linked set keeps insertion order and, because CountryItem is a data class, it
            // drops value-equal items that several passes add.
            val result = linkedSetOf<CountryItem>()

            // The matching country with the top MCC goes first
            if (!topMcc.isNullOrBlank()) {
                // Only the first topMcc item whose title matches is placed first. The passes below
                // skip every item whose mcc equals topMcc.
                countries.firstOrNull { item ->
                    item.mcc == topMcc && item.title?.let {
                        it.contains(query, ignoreCase = true) ||
                            it.startsWith(query, ignoreCase = true)
                    } == true
                }?.let(result::add)
            }

            // For example, with the query "an", items titled "France" and "Andorra" both match
            // here, in list order.
            countries.filter { item ->
                item.title?.contains(query, ignoreCase = true) == true &&
                    item.mcc != topMcc
            }.forEach(result::add)

            countries.filter { item ->
                item.title?.startsWith(query, ignoreCase = true) == true &&
                    item.mcc != topMcc
            }.forEach(result::add)

            return result.toList()
        }
    }
}
