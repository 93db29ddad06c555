/*
 * Shows tariff categories as RecyclerView rows and reports taps to a CategoryCallback. A tap does
 * not change the highlight itself: the row position is emitted into positionFlow, the collector
 * started in onAttachedToRecyclerView passes it through ignoreNextItemTimeout and hands the
 * matching category to the callback. The highlight and badge change only when setSelectedCategory
 * is called. setCategories, setSelectedCategory and setEnabled each replace state and rebind every
 * row.
 */
package com.priravik.priravik.feature.tariffs

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.struct.TariffCategory
import com.priravik.tools.ViewExtension
import app.text.ignoreNextItemTimeout
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.picker.ScopedRecyclerAdapter
import app.res.LayoutIds
import app.res.ResourceIds
import app.resources.IconResources
import app.ui.animateHide
import app.ui.dpToPxInt
import app.ui.setInvisible
import app.ui.show
import app.ui.showMessage

class CategoriesAdapter(
    val callback: CategoryCallback,
    private val isMaximApp: Boolean,
    private val clickCategoryIntervalMillis: Long = 1000L
): ScopedRecyclerAdapter<CategoriesAdapter.CategoryViewHolder>() {

    /**
     * With no replay or buffer, a position emitted before the collector in
     * onAttachedToRecyclerView is running is dropped.
     */
    private val positionFlow = MutableSharedFlow<Int>()

    var selectedCategory: TariffCategory? = null
        private set
    val selectedCategoryIndex: Int
        get() {
            // Gives 0 only when nothing is selected. A selected category missing from categories
            // gives -1, because indexOf uses TariffCategory equality rather than the code match
            // used in onBindViewHolder.
            return selectedCategory?.let {
                categories.indexOf(it)
            } ?: 0
        }
    private var categories: List<TariffCategory> = listOf()
    private var enabled: Boolean = true
    var tariffs: List<Int> = emptyList()
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutIds.categoryItem, parent, false)
        return CategoryViewHolder(itemView).also { holder ->
            holder.itemView.setOnClickListener {
                // The position is read when the click happens, not when the holder is created,
                // because the holder is reused for other rows. It is read again inside the
                // coroutine, and the flow's filter drops NO_POSITION.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    launch {
                        positionFlow.emit(holder.adapterPosition)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = categories[position]
        // Each branch below sets every view property both ways. Holders are recycled, so a row
        // would otherwise keep the previous row's alpha, subtitle, background or badge.
        if (enabled) {
            holder.itemView.alpha = 1.0f
            holder.itemView.isEnabled = true
        } else {
            holder.itemView.alpha = 0.4f
            holder.itemView.isEnabled = false
        }
        holder.icon.setImageResource(TariffCategory.getCategoryIcon(holder.icon.context, item.code, isMaximApp))
        holder.title.text = item.name
        item.subtitle.let { subtitle ->
            if (subtitle.isNullOrBlank()) {
                holder.subtitle.text = ""
                holder.subtitle.setInvisible()
            } else {
                holder.subtitle.text = item.subtitle
                holder.subtitle.show()
            }
        }
        // Selection is matched by code, so a category from a newer list with the same code still
        // highlights.
        if (item.code == selectedCategory?.code) {
            ViewExtension.setBackground(
                holder.itemView,
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    IconResources.bgTariffSelected
                )
            )
            // Counts this category's tariffs whose classId appears in tariffs. For example,
            // classIds 1, 2, 3 against tariffs [2, 3] give 2 and show a badge reading 2. A count
            // of 1, or a null or empty list, hides the badge.
            val count = item.tariffs
                ?.takeIf { it.isNotEmpty() }
                ?.count { tariffs.contains(it.classId) } ?: 0
            if (count > 1) {
                (holder.itemView as? ViewGroup)?.also { layout ->
                    layout.showMessage(
                        drawableRes = IconResources.badge,
                        value = count.toString(),
                        paramsHandler = { params -> createBadgeLayoutParams(holder, params) }
                    )
                }
            } else {
                (holder.itemView as? ViewGroup)?.also { layout ->
                    layout.animateHide()
                }
            }
        } else {
            (holder.itemView as? ViewGroup)?.also { layout ->
                layout.animateHide()
            }
            ViewExtension.setBackground(
                holder.itemView,
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    IconResources.bgTariffUnselected
                )
            )
        }
        // A null tariff list counts as having no new tariff.
        holder.indicator.visibility = if (item.tariffs?.any { it.isNewTariff } == true)
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * Ignores the incoming params and returns a 16dp square anchored top-end. Despite its name,
     * density holds that size in pixels.
     */
    private fun createBadgeLayoutParams(holder: CategoryViewHolder, params: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        val density = holder.itemView.context.dpToPxInt(16)
        return FrameLayout.LayoutParams(density, density).also { layoutParams ->
            layoutParams.gravity = Gravity.TOP or Gravity.END
        }
    }

    override fun getItemCount(): Int = categories.size

    override fun getItemViewType(position: Int): Int = 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // Collection runs in the adapter's own scope. The catch swallows any error from upstream
        // or from the callback, and this collection then ends. An index no longer in categories
        // reaches the callback as null.
        positionFlow.filter { it != RecyclerView.NO_POSITION }
            .ignoreNextItemTimeout(clickCategoryIntervalMillis)
            .onEach { i ->
                callback.onCategorySelected(categories.getOrNull(i))
            }
            .catch { }
            .launchIn(this)
    }

    interface CategoryCallback {
        fun onCategorySelected(category: TariffCategory?)
    }

    fun setSelectedCategory(category: TariffCategory?, tariffs: List<Int>) {
        this.selectedCategory = category
        this.tariffs = tariffs
        notifyDataSetChanged()
    }

    fun setCategories(categories: List<TariffCategory>, enabled: Boolean = true) {
        this.categories = categories
        this.enabled = enabled
        notifyDataSetChanged()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        notifyDataSetChanged()
    }

    /**
     * Returns false for a null or empty code without searching. Otherwise the first
     * case-insensitive code match (for example ECONOMY for economy) goes straight to the callback,
     * bypassing positionFlow. selectedCategory is not changed here.
     */
    fun selectCategoryByCode(code: String?): Boolean {
        if (code.isNullOrEmpty()) {
            return false
        }
        val category = categories.find { it.code?.equals(code, ignoreCase = true) == true }
        return category?.also { cat ->
            callback.onCategorySelected(cat)
        } != null
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon: ImageView = itemView.findViewById(ResourceIds.categoryIcon)
        val title: TextView = itemView.findViewById(ResourceIds.categoryTitle)
        val subtitle: TextView = itemView.findViewById(ResourceIds.categorySubtitle)
        val indicator: View = itemView.findViewById(ResourceIds.newTariffIndicator)

    }

}
