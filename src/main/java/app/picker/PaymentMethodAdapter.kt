/*
 * Shows payment methods in a RecyclerView, where two special type strings become a "register" row
 * and an "add card" row. Every row uses one layout and one holder class. onBindViewHolder fills
 * the holder differently for each view type that getItemViewType derives from the method type. A
 * regular row is highlighted when its methodKey equals that of selectedMethod, or when it is at
 * position 0 and nothing is selected. Taps go to PaymentMethodCallbacks through companion helpers,
 * and a long press copies the methodId to the clipboard. setMethods, setTypeEnabled and
 * setSelectable change state and then redraw the whole list.
 */
package app.picker

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.bankcard2.PaymentMethodUi
import payment.getPaymentTypeId
import app.colors.ChatColors
import app.logging3.logSevereError
import app.map.di.ServiceHub
import app.res.LayoutIds
import app.res.ResourceIds
import app.settings2.StringParameters
import app.ui.hide
import app.ui.show

import com.priravik.tools.ViewExtension

/**
 * Адаптер списка способов оплаты.
 * - Показывает [PaymentMethodUi] и спец-строки «Register/Add new card».
 * - Обрабатывает подсветку выбранного, копирование идентификатора по long click, клики по регистрации и добавлению карты.
 */
class PaymentMethodAdapter(
    private val context: Context,
    private val callbacks: PaymentMethodCallbacks,
    private var selectedMethod: PaymentMethodUi?,
) : RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder>() {

    /** Колбэки адаптера. */
    interface PaymentMethodCallbacks {
        /**
         * Bound to the whole row of a "LocalRegisterCalsavo" entry.
         */
        fun onRegisterClick()
        /**
         * Bound to the whole row of a "LocalAddCard" entry.
         */
        fun onAddCardClick()
        /**
         * Triggered by the action icon. That icon is shown only when selectable is on and the
         * method isOwned.
         */
        fun onMethodInfoClick(method: PaymentMethodUi)
        /**
         * Triggered by a row tap on a regular method. This happens only when the method isActive
         * and its type has not been turned off through setTypeEnabled.
         */
        fun onMethodSelected(method: PaymentMethodUi)
    }

    /** Главная модель адаптера. Спец-ряды «регистрация»/«добавить карту» определяются по типу метода. */
    private var methods: List<PaymentMethodUi?>? = ArrayList(0)

    private val storage: StringParameters = ServiceHub.accessor.from(context).getLocationSource()

    /** Кэш локальной настройки доступности по типу. Используется для блокировки (alpha + no-click). */
    private val enabledByType = mutableMapOf<String, Boolean>()

    /** Показывать ли иконку информации о методе. */
    private var selectable = true

    /** Хэш-код ключа метода, чтобы быстро сравнивать выделение. */
    private fun methodKey(m: PaymentMethodUi?): Int =
        // запасное значение, если hashCode типа равен 0
        if (m == null) -1 else (m.methodId ?: 0) + (m.type.hashCode().takeIf { it != 0 } ?: 2092883)

    /**
     * A null methods list shows no rows.
     */
    override fun getItemCount(): Int = methods?.size ?: 0

    /**
     * The row type depends only on the method's type string. A null entry falls back to the
     * regular payment type, which the payment branch draws as an empty row.
     */
    override fun getItemViewType(position: Int): Int = when (methods?.getOrNull(position)?.type) {
        "LocalRegisterCalsavo" -> ITEM_TYPE_REGISTER
        "LocalAddCard" -> ITEM_TYPE_ADDCARD
        else -> ITEM_TYPE_PAYMENT
    }

    /**
     * Every view type inflates the same layout and holder, so the difference between row kinds
     * comes entirely from onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.paymentMethodItem, parent, false)
        return PaymentMethodViewHolder(
            view,
        )
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        // item is null for a null entry. The enabledByType check at the end then looks up the
        // empty string as its type.
        val item = methods?.get(position)

        when (getItemViewType(position)) {
            ITEM_TYPE_PAYMENT -> if (item != null) {
                // Whether an active card exists decides if the title shows a masked card number.
                val activeCard = item.findActiveCard()

                // methodKey adds the methodId, using 0 when it is null, to the type's hashCode. A
                // fixed number is used instead when that hash is 0, and a null method gives -1.
                // For example, methodId 5 with a type hash of 100 gives 105, and any item whose
                // sum is also 105 is highlighted.
                val isSelected =
                    (selectedMethod == null && position == 0) ||
                            (selectedMethod != null && methodKey(selectedMethod) == methodKey(item))

                if (isSelected) {
                    ViewExtension.setBackground(
                        holder.itemView,
                        ContextCompat.getDrawable(
                            getContext(this),
                            R.drawable.bg_gray1_rounded8_pressed,
                        ),
                    )
                } else {
                    ViewExtension.setBackground(holder.itemView, null)
                }

                // иконка платежной системы
                holder.icon?.setImageResource(item.getPaymentTypeId())

                // The title is chosen in this order. A non-empty, non-zero balance with an active
                // card shows both the balance and the card. An active card alone shows the masked
                // card number. A balance alone uses the account format. Anything else shows the
                // method name.
                if (item.balanceString.isNotEmpty() &&
                    item.balance != 0.0 && activeCard != null
                ) {
                    // Номер карты и сумма, сумма выделяется цветом
                    val formatted = String.format(
                        getContext(this).getString(R.string.res_0x7f120588_payment_type_card),
                        item.balanceString,
                        activeCard.formatedMaskedPan,
                    )
                    holder.title?.setText(formatted, TextView.BufferType.SPANNABLE)

                    val spannable: Spannable? = holder.title?.text as? Spannable
                    // The balance text is searched for in the formatted title so that only that
                    // part is coloured. For example, balanceString "150.00" found at index 8 gives
                    // a span from 8 to 14.
                    val sumStart = spannable.toString().indexOf(item.balanceString)
                    val sumEnd = sumStart + item.balanceString.length

                    val foreSpan = ForegroundColorSpan(
                        ContextCompat.getColor(
                            getContext(this),
                            if (item.isActive) ChatColors.balanceActive else ChatColors.balanceInactive,
                        ),
                    )
                    // If the balance text is not found, sumStart is -1 and setSpan throws.
                    // runCatching absorbs the error, so the title keeps its text without colour.
                    kotlin.runCatching {
                        spannable?.setSpan(foreSpan, sumStart, sumEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }.onFailure {
                        // ошибка разметки игнорируется
                        holder.title?.text as? Spannable
                    }
                } else if (activeCard != null) {
                    // банковская карта
                    holder.title?.text = activeCard.formatedMaskedPan
                } else if (item.balanceString.isNotEmpty()) {
                    // Сумма выделяется цветом
                    val formatted = String.format(
                        getContext(this).getString(R.string.res_0x7f12057d_payment_type_account),
                        item.balanceString,
                    )
                    holder.title?.setText(formatted, TextView.BufferType.SPANNABLE)

                    val spannable: Spannable? = holder.title?.text as? Spannable
                    // Same lookup as in the card-and-balance branch, applied to the account-format
                    // title.
                    val sumStart = spannable.toString().indexOf(item.balanceString)
                    val sumEnd = sumStart + item.balanceString.length

                    val foreSpan = ForegroundColorSpan(
                        ContextCompat.getColor(
                            getContext(this),
                            if (item.isActive) ChatColors.balanceActive else ChatColors.balanceInactive,
                        ),
                    )
                    kotlin.runCatching {
                        spannable?.setSpan(foreSpan, sumStart, sumEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }.onFailure {
                        // ошибка разметки игнорируется
                        holder.title?.text as? Spannable
                    }
                } else {
                    holder.title?.text = item.name
                }

                // The subtitle text is cleared when hidden, so a reused row shows no earlier
                // description.
                if (item.description.isNotEmpty()) {
                    show(holder.subtitle)
                    holder.subtitle?.text = item.description
                } else {
                    hide(holder.subtitle)
                    holder.subtitle?.text = ""
                }

                holder.actionIcon?.setColorFilter(
                    ContextCompat.getColor(
                        getContext(this),
                        ChatColors.actionIcon,
                    ),
                )
                holder.actionIcon?.contentDescription =
                    getContext(this).getString(R.string.res_0x7f120032_accessibility_info)

                // The action icon's listener is cleared when the icon is hidden, because holders
                // are reused for other methods.
                if (selectable && item.isOwned) {
                    show(holder.actionIcon)
                    holder.actionIcon?.setOnClickListener(SelectClickListener(item))
                } else {
                    hide(holder.actionIcon)
                    holder.actionIcon?.setOnClickListener(null)
                }

                // Inactive methods are still drawn, but their row tap is removed.
                if (item.isActive) {
                    holder.itemView.setOnClickListener {
                        handleMethodClick(
                            this,
                            item,
                            it,
                        )
                    }
                } else {
                    holder.itemView.setOnClickListener(null)
                }
                // A methodId of 0 turns off copying for that row.
                if (item.methodId == 0) {
                    holder.itemView.setOnLongClickListener(null)
                } else {
                    holder.itemView.setOnLongClickListener(CopyOnLongClickListener(item))
                }
            } else {
                // A null entry in a payment slot is drawn as an empty row with the register icon.
                // Every listener that a method row could have set is removed.
                ViewExtension.setBackground(holder.itemView, null)
                holder.icon?.setImageResource(R.drawable.ic_reate_order_payment_register_vector)
                holder.title?.text = ""
                holder.subtitle?.text = ""
                hide(holder.actionIcon)
                holder.actionIcon?.setOnClickListener(null)
                holder.itemView.setOnClickListener(null)
                holder.itemView.setOnLongClickListener(null)
            }

            // The register row always shows its fixed title, subtitle and arrow icon, and its tap
            // goes to onRegisterClick.
            ITEM_TYPE_REGISTER -> {
                ViewExtension.setBackground(holder.itemView, null)
                holder.icon?.setImageResource(R.drawable.ic_reate_order_payment_register_vector)
                holder.title?.text =
                    getContext(this).getString(R.string.res_0x7f120572_payment_register)
                show(holder.subtitle)
                holder.subtitle?.text = getContext(
                    this,
                ).getString(R.string.res_0x7f120587_payment_register_subtitle)
                holder.actionIcon?.setImageResource(R.drawable.ic_reate_order_payment_arrow_vector)
                holder.actionIcon?.setColorFilter(
                    ContextCompat.getColor(
                        getContext(this),
                        ChatColors.actionIcon,
                    ),
                )
                holder.itemView.setOnClickListener { handleRegisterClick(this, it) }
            }

            // The add-card row hides its subtitle and tints its plus icon with a separate colour.
            ITEM_TYPE_ADDCARD -> {
                ViewExtension.setBackground(holder.itemView, null)
                holder.icon?.setImageResource(R.drawable.ic_reate_order_payment_add_vector)
                holder.title?.text =
                    getContext(this).getString(R.string.res_0x7f12057c_payment_add_card)
                holder.subtitle?.visibility = View.GONE
                holder.actionIcon?.setImageResource(R.drawable.ic_reate_order_payment_add2_vector)
                holder.actionIcon?.setColorFilter(
                    ContextCompat.getColor(
                        getContext(this),
                        ChatColors.addCardIcon,
                    ),
                )
                holder.itemView.setOnClickListener { handleAddCardClick(this, it) }
            }
        }

        // блокировка для локального отключения
        if (enabledByType[item?.type ?: ""] == false) {
            // This runs after every branch, so a turned-off type replaces any row click set above
            // with a no-op. Other rows are reset to full alpha because holders are reused.
            holder.itemView.alpha = 0.5f
            holder.itemView.setOnClickListener { handleNoop(it) }
        } else {
            holder.itemView.alpha = 1.0f
        }
    }

    /* ───────────────────── callbacks ───────────────────── */

    private inner class SelectClickListener(
        private val paymentMethod: PaymentMethodUi,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Reports the method that this listener was created for when the row was bound, not
            // the current item at the holder's position.
            callbacks.onMethodInfoClick(paymentMethod)
        }
    }

    private inner class CopyOnLongClickListener(
        private val paymentMethod: PaymentMethodUi,
    ) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            // Any failure while getting the clipboard or showing the toast is logged and not
            // rethrown.
            kotlin.runCatching {
                val clipboard =
                    getContext(this@PaymentMethodAdapter).getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clip = ClipData.newPlainText(
                    "Payment method",
                    paymentMethod.methodId.toString(),
                )
                clipboard?.setPrimaryClip(clip)
                Toast.makeText(
                    getContext(this@PaymentMethodAdapter),
                    getContext(this@PaymentMethodAdapter).getString(R.string.res_0x7f1202bb_common_copy),
                    Toast.LENGTH_SHORT,
                ).show()
            }.getOrElse {
                logSevereError(this, it)
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true
        }
    }

    /* ─────────────────────── UI helpers ───────────────────────── */

    /** Обновляет список методов и перерисовывает элементы. */
    fun setMethods(methods: List<PaymentMethodUi?>?, selectedMethod: PaymentMethodUi?) {
        // Both the list and the selection are replaced before a full redraw. A null selection
        // highlights position 0 on the next bind.
        this.methods = methods
        this.selectedMethod = selectedMethod
        notifyDataSetChanged()
    }

    /** Включает/выключает доступность типа локально (alpha 0.5 + ignore click). */
    fun setTypeEnabled(type: String, enabled: Boolean) {
        // The flag is read on every bind and applies to all rows with exactly this type string,
        // including the register and add-card types.
        enabledByType[type] = enabled
        notifyDataSetChanged()
    }

    /** Показывать ли иконку информации о методе. */
    fun setSelectable(show: Boolean) {
        // Takes effect on the next bind, when the action icon is shown or hidden for each owned
        // method.
        this.selectable = show
        notifyDataSetChanged()
    }

    open class PaymentMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is found with a safe cast, so a missing or differently typed view leaves the
         * property null. The bind code reaches these views through ?. calls.
         */
        val icon: ImageView? = itemView.findViewById<View>(ResourceIds.resId2131362767) as? ImageView
        val title: TextView? = itemView.findViewById<View>(ResourceIds.resId2131362771) as? TextView
        val subtitle: TextView? = itemView.findViewById<View>(ResourceIds.resId2131362770) as? TextView
        val actionIcon: ImageView? = itemView.findViewById<View>(ResourceIds.resId2131362768) as? ImageView
    }

    companion object {
        /**
         * getItemViewType returns these values and RecyclerView passes them to onCreateViewHolder,
         * which inflates the same layout for all of them.
         */
        private const val ITEM_TYPE_PAYMENT = 0
        private const val ITEM_TYPE_REGISTER = 1
        private const val ITEM_TYPE_ADDCARD = 2

        private fun getContext(presenter: PaymentMethodAdapter): Context = presenter.context
        private fun getCallbacks(presenter: PaymentMethodAdapter): PaymentMethodCallbacks =
            presenter.callbacks

        private fun handleMethodClick(
            adapter: PaymentMethodAdapter,
            item: PaymentMethodUi,
            v: View,
        ) {
            getCallbacks(
                adapter,
            ).onMethodSelected(item)
        }

        /**
         * Set in place of the row click for turned-off types, so a tap does nothing.
         */
        private fun handleNoop(v: View) {}
        private fun handleRegisterClick(adapter: PaymentMethodAdapter, v: View) {
            getCallbacks(adapter).onRegisterClick()
        }

        private fun handleAddCardClick(adapter: PaymentMethodAdapter, v: View) {
            getCallbacks(adapter).onAddCardClick()
        }
    }
}
