/*
 * A dialog fragment that lists the cards it was given, lets the user select one and returns the
 * chosen card's ids as a fragment result, with analytics calls along the way. newInstance stores
 * the trip uid and cards in arguments, and availableCards and tripUid read them back on each
 * access. Tapping a card rebuilds the list with a single selection; once the adapter has applied
 * it, the confirm button is enabled if any card is selected.
 */
package com.priravik.priravik.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ArrearsTripTracker
import app.binding.SuggestCardPaymentPanelBinding
import app.decoration.SpaceItemDecoration
import app.strings.R
import app.styles.AppStyles
import app.ui.dpToPxInt
import com.priravik.priravik.ui.adapters.SuggestedCardItemUI
import app.picker.SuggestedCardsAdapter
import javax.inject.Inject

class SuggestCardPaymentPanel : Hilt_SuggestCardPaymentPanel() {

    private lateinit var binding: SuggestCardPaymentPanelBinding

    @Inject
    lateinit var analytics: ArrearsTripTracker

    /**
     * Created along with the fragment, so onCardClick is wired before any view exists. Its
     * currentList, not the arguments, holds the live selection.
     */
    private val adapter = SuggestedCardsAdapter(::onCardClick)

    /**
     * Parsed from arguments on every read and not cached, so it reflects the initial selection
     * only, never later taps.
     */
    private val availableCards: List<SuggestedCardItemUI>?
        get() = arguments?.let {
            BundleCompat.getParcelableArrayList(it, "AVAILABLE_CARDS", SuggestedCardItemUI::class.java)
        }

    private val tripUid: String
        get() = arguments?.getString("TRIP_UID").orEmpty()

    private fun onCardClick(card: SuggestedCardItemUI) {
        // Marks only cards whose bindingId equals the tapped one. Example: with A selected and B
        // tapped, A becomes false and B true; cards that share one bindingId would all be
        // selected.
        val newCards = adapter.currentList.map {
            it.copy(selected = it.bindingId == card.bindingId)
        }
        // The button update waits for the commit callback, so it runs against the list the adapter
        // has actually taken.
        adapter.submitList(newCards) { updateConfirmButton(newCards) }
        analytics.trackDebtCardSelected(tripUid, card.bindingId)
    }

    private fun updateConfirmButton(cards: List<SuggestedCardItemUI>) {
        // Enabled exactly when at least one card is selected, so an empty card list leaves it
        // disabled.
        binding.btnConfirm.isEnabled = cards.any { it.selected }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        analytics.trackDebtView(tripUid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, AppStyles.suggest_card_payment_panel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = SuggestCardPaymentPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvCards.run {
            adapter = this@SuggestCardPaymentPanel.adapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            val spacing = requireContext().dpToPxInt(16)
            addItemDecoration(SpaceItemDecoration(spacing, 80))
        }
        adapter.submitList(availableCards)

        val fragmentTitleTextView = binding.header.tvHeader
        fragmentTitleTextView.text = resources.getString(
            if ((availableCards?.size ?: 0) > 1) R.string.bankcard_selector_paybets else R.string.bankcard_selector_paybet
        )
        fragmentTitleTextView.visibility = View.VISIBLE

        val fragmentDescriptionTextView = binding.header.tvDescription
        fragmentDescriptionTextView.text = resources.getString(R.string.payment_method_select_message)
        fragmentDescriptionTextView.visibility = View.VISIBLE

        binding.btnConfirm.setOnClickListener(::onConfirmClick)

        // Uses the selection from arguments, so a card the caller preselected enables confirm
        // right away.
        updateConfirmButton(availableCards.orEmpty())

        analytics.trackDebtCount(tripUid, availableCards?.size ?: 0)
    }

    private fun onConfirmClick(view: View) {
        // With no card selected, no result is set, but the panel still closes below. The result
        // carries the selected card's bindingId and paymentId under DEFAULT_BANK_CARD_KEY.
        adapter.currentList.firstOrNull { it.selected }?.let { selectedCard ->
            analytics.trackDebtPaymentMethod(tripUid, selectedCard.bindingId)
            parentFragmentManager.setFragmentResult(
                "DEFAULT_BANK_CARD_KEY",
                bundleOf(
                    "BINDING_ID_VALUE" to selectedCard.bindingId,
                    "PAYMENT_ID_VALUE" to selectedCard.paymentId
                )
            )
        }
        // Allows state loss, so the dismissal still goes through if the host's state has already
        // been saved.
        dismissAllowingStateLoss()
    }

    companion object Factory {

        fun newInstance(tripUid: String, cards: List<SuggestedCardItemUI>): SuggestCardPaymentPanel =
            SuggestCardPaymentPanel().apply {
                // As a parcelable list, the form availableCards reads (bundleOf would store a List as Serializable).
                arguments = bundleOf(
                    "TRIP_UID" to tripUid,
                ).apply { putParcelableArrayList("AVAILABLE_CARDS", ArrayList(cards)) }
            }

    }
}
