/*
 * Shows cities as RecyclerView rows, keeps the row for currentCityId at the top with its check
 * view visible, and passes tapped cities to an OnCitySelectedListener. The companion's
 * filterCities builds the row list from countries through a caller-supplied CityItemFactory, using
 * ordered matching passes whose results land in one insertion-ordered set. The constructor,
 * updateItems and setCurrentCityId all go through moveCurrentCityFirst before notifying, so the
 * current city stays first after every refresh.
 */
package app.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.city.model.City
import app.country3.Country
import app.applinks.AppUtils
import app.logging3.logSevereError
import app.res.LayoutIds
import app.res.ResourceIds
import app.text.removeDiacritics
import app.ui.setVisibilityState
import util.DigitConverter
import util.FeatureFlags
import com.priravik.tools.StringExtension
import java.util.HashMap
import java.util.LinkedList

class CitiesAdapter(
    items: List<CityItem>,
    private val callback: OnCitySelectedListener,
    private var currentCityId: Int?
) : RecyclerView.Adapter<CitiesAdapter.CityViewHolder>() {

    /**
     * currentCityId is a constructor property, so it is already set when this initializer calls
     * moveCurrentCityFirst.
     */
    private var items: List<CityItem> = moveCurrentCityFirst(items.toMutableList())

    init {
        notifyDataSetChanged()
    }

    /**
     * Moves the first item whose city id equals currentCityId to index 0 and leaves the others in
     * order, e.g. ids [5, 9, 3] with current 9 become [9, 5, 3]. The list is changed in place, so
     * callers pass a copy.
     */
    private fun moveCurrentCityFirst(items: MutableList<CityItem>): List<CityItem> {
        val currentItem = items.firstOrNull { it.source.id == currentCityId }
        if (null != currentItem) {
            items.remove(currentItem)
            items.add(0, currentItem)
        }

        return items
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val cityItem = items[position]
        // The click lambda captures the item bound now, and each rebind replaces it.
        holder.itemView.setOnClickListener { onCityClicked(cityItem, it) }
        // The title and subtitle views are nullable lookups, so a layout without them is skipped
        // here.
        holder.titleView?.text = AppUtils.highlightMatch(cityItem.title, cityItem.highlightedText)
        holder.subtitleView?.text = cityItem.subtitle

        val currentItemId = cityItem.source.id
        holder.checkView.setVisibilityState(null != currentCityId && currentItemId == currentCityId)
    }

    /**
     * Forwards only the underlying City; the clicked view is not used.
     */
    private fun onCityClicked(item: CityItem, view: View) {
        callback.onCitySelected(item.source)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val view =
            LayoutInflater
                .from(parent.context)
                .inflate(LayoutIds.cityItem, parent, false)
        return CityViewHolder(view)
    }

    fun setCurrentCityId(cityId: Int?) {
        // A changed id, or 0 even when unchanged, reorders and rebinds. The same nonzero id only
        // rebinds. For example, with current 4, setting 4 only notifies, while setting 0 twice
        // reorders both times.
        if (cityId != currentCityId || cityId == 0) {
            currentCityId = cityId
            updateItems(items)
        } else {
            notifyDataSetChanged()

        }
    }

    fun updateItems(items: List<CityItem>) {
        // Copies the input, so the caller's list is never reordered.
        this.items = moveCurrentCityFirst(items.toMutableList())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Equality and hash use only source.id, so two items for one city with different titles count
     * as equal. This is what lets filterCities keep a single row per city.
     */
    class CityItem(
        val source: City,
        val title: String?,
        val subtitle: String?,
        val highlightedText: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The exact class is compared, so a subclass instance never equals a CityItem.
            if (other?.javaClass != CityItem::class.java) return false

            other as CityItem

            return source.id == other.source.id
        }

        override fun hashCode(): Int {
            return source.id.hashCode()
        }

        override fun toString(): String {
            return "CityItem(source=$source" +
                ", title=$title" +
                ", subtitle=$subtitle" +
                ", highlightedText=$highlightedText" +
                ")"
        }
    }

    class CityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView? = view.findViewById(ResourceIds.title)
        val subtitleView: TextView? = view.findViewById(ResourceIds.subtitle)
        /**
         * checkView is non-null, so the inflated layout is expected to contain the check view.
         */
        val checkView: TextView = view.findViewById(ResourceIds.check)

        init {
            // Every row's subtitle is made visible when its holder is created.
            subtitleView?.visibility = View.VISIBLE
        }
    }

    interface OnCitySelectedListener {
        fun onCitySelected(city: City)
    }

    companion object {

        /**
         * Returns an empty list when there are no countries or no mapper. Matching uses the
         * lowercased query, but each item gets the original q as its highlight text. The passes
         * run in this order: substring match, prefix match on a converted name, plain prefix
         * match, then the optional fuzzy match. A city matched by an earlier pass keeps that
         * earlier position.
         */
        fun filterCities(
            countries: List<Country>,
            q: String,
            mapper: CityItemFactory?
        ): List<CityItem> {
            val result: MutableList<CityItem> = ArrayList()
            if (countries.isEmpty() || mapper == null) {
                return result
            }
            val query: String = q.lowercase()
            // Matches are collected pass by pass; the set keeps each item at its first position
            val set: MutableSet<CityItem> = LinkedHashSet()
            for (country in countries) {
                for (city in country.cities) {
                    val name = city.name.lowercase()
                    if (name.contains(query)) {
                        set.add(mapper.createItem(country, city, q))
                    }
                }
            }

            // The flag picks how names are converted before the prefix test: Persian digits or
            // removed diacritics. The query itself is not converted.
            if (FeatureFlags.isPersianDigitsEnabled()) {
                for (country in countries) {
                    for (city in country.cities) {
                        val name = DigitConverter.toPersianDigits(city.name.lowercase()).toString()
                        if (name.startsWith(query)) {
                            set.add(mapper.createItem(country, city, q))
                        }
                    }
                }
            } else {
                for (country in countries) {
                    for (city in country.cities) {
                        val name = city.name.lowercase().removeDiacritics()
                        if (name.startsWith(query)) {
                            set.add(mapper.createItem(country, city, q))
                        }
                    }
                }
            }

            for (country in countries) {
                for (city in country.cities) {
                    val name = city.name.lowercase()
                    if (name.startsWith(query)) {
                        set.add(mapper.createItem(country, city, q))
                    }
                }
            }

            if (FeatureFlags.isFuzzySearchEnabled()) {

                val fuzzyMap = HashMap<CityItem, Int>()
                for (country in countries) {
                    for (city in country.cities) {
                        val name = city.name.lowercase()
                        try {
                            val distance =
                                StringExtension.distance(query, name)
                            // Integer division sets the threshold. For the query "paris" (length
                            // 5), 5 / 2 = 2, so distances 0 and 1 pass. A one-letter query gives
                            // 0, and no city passes.
                            if (distance < query.length / 2) {
                                fuzzyMap[mapper.createItem(country, city, q)] = distance
                            }
                        } catch (e: Throwable) {
                            // A failing distance call is logged and that city is skipped; the loop
                            // goes on.
                            logSevereError(e)
                        }
                    }
                }
                // Fuzzy matches are appended by ascending distance after all earlier passes.
                set.addAll(sortByDistance(fuzzyMap))
            }

            result.addAll(set)
            return result
        }

        /**
         * Sorts the entries by distance; sortWith is stable, so ties keep the HashMap's iteration
         * order. The LinkedHashMap then keeps the sorted order for the returned keys.
         */
        private fun sortByDistance(unsortedMap: Map<CityItem, Int>): Collection<CityItem> {
            val sortedList: MutableList<Map.Entry<CityItem, Int>> =
                LinkedList(unsortedMap.entries)
            sortedList.sortWith { o1, o2 ->
                //noinspection UseCompareMethod
                o1.value.compareTo(o2.value)
            }

            val sortedMap: MutableMap<CityItem, Int> = LinkedHashMap()
            for (entry in sortedList) {
                sortedMap[entry.key] = entry.value
            }

            return sortedMap.keys
        }
    }

    interface CityItemFactory {
        fun createItem(
            country: Country,
            city: City,
            highlightedText: String
        ): CityItem
    }
}
