/*
 * Shows a list of bank cards and, when adding is allowed, ends it with a null entry that is drawn
 * as an "add card" row. The constructor and setCards both build the internal list the same way.
 * getItemViewType turns each null into view type 1, and onCreateViewHolder picks the holder from
 * that type. Row, checkbox, delete-icon and add-card taps go to companion handlers. Each handler
 * checks the locked flag at tap time before it reports to BankCardListener. Checkbox changes swap
 * the checkbox for a progress bar until the row is bound again.
 */
package app.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.bankcard2.BankCardUI
import app.map.di.ServiceHub
import app.res.LayoutIds
import app.res.ResourceIds
import app.settings2.StringParameters
import app.ui.setInvisible
import app.ui.show

import com.priravik.feature.widget.CustomProgressBar

/**
 * Адаптер списка карт.
 * - Последний элемент — кнопка «+ привязать карту» (если разрешено [addCardAvailable]).
 * - Элементы карт: чекбокс выбора с прогрессом и иконка удаления.
 */
class BankCardAdapter(
    context: Context,
    cards: List<BankCardUI?>?,
    availableAddCard: Boolean,
    private val listener: BankCardListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** События пользователя. */
    interface BankCardListener {
        /**
         * Receives the card's bindingId, or 0 when the card has none, and the new checked state.
         * It is called only while the adapter is unlocked.
         */
        fun onCardCheckChanged(bindingId: Long, check: Boolean)
        /**
         * Fired from the delete icon of a card row, not from a tap on the row itself.
         */
        fun onCardClick(bankCard: BankCardUI)
        fun onAddCardClick()
    }

    /** Массив хранит null — элемент «добавить карту» в конце. */
    private val cards = mutableListOf<BankCardUI?>().apply {
        if (cards != null) addAll(cards)
        if (availableAddCard) add(null)
    }

    /** Сейчас не используется. */
    private val storage: StringParameters = ServiceHub.resolve(context).getLocationSource()

    /** Флаг показанной кнопки «добавить карту». */
    private var addCardAvailable = availableAddCard

    /** Блокировка интерфейса. */
    private var locked = false

    /**
     * View type 0 comes from a card entry and anything else from a null entry. The add-card row
     * gets its click listener once, here, because its handler reads the position at tap time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.bankCardItem, parent, false)
            BankCardViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.addCardItem, parent, false)
            AddCardViewHolder(view).apply { view.setOnClickListener { handleAddCardClick(this, this@BankCardAdapter, it) } }
        }
    }

    /** Устанавливает «заблокированное» состояние списка. */
    fun setLocked(value: Boolean) {
        // Only the flag changes and no row is redrawn. Every handler reads locked when a tap
        // happens, so the new value applies to the next tap.
        this.locked = value
    }

    /** Обновляет список и перерисовывает. */
    fun setCards(values: MutableList<BankCardUI?>?) {
        val newCards = values ?: ArrayList()
        // The null marker follows the add-card flag given at construction. With values [A, B] and
        // adding allowed, the list becomes [A, B, null].
        if (addCardAvailable) newCards.add(null)
        this.cards.clear()
        this.cards.addAll(newCards)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = cards.size

    /**
     * Any null entry, not only the last one, is treated as an add-card row.
     */
    override fun getItemViewType(position: Int): Int =
        if (cards.getOrNull(position) == null) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val card = cards.getOrNull(position)

        if (card != null) {
            holder as BankCardViewHolder
            // Each bind shows the checkbox again and hides the progress bar. This clears the
            // loading state that handleCheckChanged leaves after it reports a change.
            holder.checkBox.show()
            holder.progressBar.setInvisible()
            // Tapping anywhere on the row toggles the checkbox, which then runs the checked-change
            // listener set below.
            holder.itemView.setOnClickListener { handleCheckToggle(this, holder, it) }

            // безопасная установка чекбокса (без повторного колбэка)
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = card.isSelected
            holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                handleCheckChanged(this, holder, card, buttonView, isChecked)
            }

            holder.nameView.text = card.formatedMaskedPan
            holder.balanceView.text = card.name
            holder.deleteIcon.visibility = if (card.canDelete) View.VISIBLE else View.GONE
            holder.deleteIcon.setOnClickListener { handleCardClick(this, card, it) }
        } else {
            if (holder is AddCardViewHolder) {
                // The detail line of the add-card row is always hidden.
                holder.detailView.visibility = View.GONE
            }
        }
    }

    /* ───────────────────────────── holders ───────────────────────────── */

    inner class BankCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: CustomProgressBar =
            itemView.findViewById(ResourceIds.resId2131362706)
        val checkBox: CheckBox =
            itemView.findViewById(ResourceIds.resId2131362103)
        val nameView: TextView =
            itemView.findViewById(ResourceIds.resId2131362108)
        val balanceView: TextView =
            itemView.findViewById(ResourceIds.resId2131362107)
        val deleteIcon: ImageView =
            itemView.findViewById(ResourceIds.resId2131362105)
    }

    inner class AddCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView =
            itemView.findViewById(ResourceIds.resId2131361885)
        val detailView: TextView =
            itemView.findViewById(ResourceIds.resId2131361883)
    }

    companion object {
        /** Переключение галочки по клику на всю вьюху. */
        private fun handleCheckToggle(
            adapter: BankCardAdapter,
            holder: BankCardViewHolder,
            view: View,
        ) {
            // When locked, a tap on the row changes nothing. A direct tap on the checkbox is
            // undone instead by handleCheckChanged.
            if (!adapter.locked) holder.checkBox.toggle()
        }

        /** Коллбэк изменения чекбокса. */
        private fun handleCheckChanged(
            adapter: BankCardAdapter,
            holder: BankCardViewHolder,
            card: BankCardUI,
            button: CompoundButton?,
            checked: Boolean,
        ) {
            // While unlocked, the progress bar stays in place of the checkbox until the row is
            // bound again. While locked, the new state is undone by setting the opposite value
            // with the listener detached, so no callback fires. The listener is then attached
            // again.
            if (!adapter.locked) {
                holder.checkBox.setInvisible()
                holder.progressBar.show()
                adapter.listener.onCardCheckChanged(card.bindingId ?: 0L, checked)
            } else {
                holder.checkBox.setOnCheckedChangeListener(null)
                holder.checkBox.isChecked = !checked
                holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    handleCheckChanged(adapter, holder, card, buttonView, isChecked)
                }
            }
        }

        /** Клик по иконке удаления. */
        private fun handleCardClick(adapter: BankCardAdapter, card: BankCardUI, view: View) {
            if (!adapter.locked) adapter.listener.onCardClick(card)
        }

        /** Нажатие на «+ добавить карту» (последняя позиция). */
        private fun handleAddCardClick(holder: AddCardViewHolder, adapter: BankCardAdapter, view: View) {
            val pos = holder.bindingAdapterPosition
            // The callback fires only when the tapped row is still the last position and holds a
            // null entry. For example, with [A, null] a tap at position 1 fires, while a tap on an
            // out-of-date position does not.
            if (adapter.cards.size - 1 == pos && adapter.cards.getOrNull(pos) == null) {
                adapter.listener.onAddCardClick()
            }
        }
    }
}
