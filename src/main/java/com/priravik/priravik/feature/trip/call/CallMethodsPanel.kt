/*
 * Shows a sheet of call methods for a ride's contacts, or a message when there are none. The view
 * model computes what to show; this panel observes its progress, text and call-method data and
 * renders them into the list sheet's views. Every user choice goes to the Listener and then hides
 * the sheet. Ride id, place and the two flags come from newInstance arguments, or from saved state
 * after recreation, and are passed to the view model's init once the observers are registered.
 */
package com.priravik.priravik.feature.trip.call

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.tools.device.SimManagerFactory
import contacts.Contact
import contacts.ContactItem
import dagger.hilt.android.AndroidEntryPoint
import app.ui.graphics.AnimationHelper
import resources.R
import app.ui.hide
import app.ui.setInvisible
import app.ui.setVisibilityState
import app.ui.show
import viewmodel.CallMethodsViewModel

@AndroidEntryPoint
class CallMethodsPanel : Hilt_CallMethodsPanel() {

    interface Listener {
        fun onContactSelected(contact: Contact, tryContactDriver: Boolean)
        fun onSkip()
        fun onDismiss()
        // true: the panel is hidden instead of showing the text
        fun onTextEntered(text: String?): Boolean
    }

    /**
     * Only set through setListener, never saved, so after recreation it stays null until a host
     * sets it again.
     */
    private var listener: Listener? = null
    private var rideId: Long = -1L
    private var place: String? = null
    private var forFeedback = false
    private var availableTicket = false
    private val viewModel: CallMethodsViewModel by viewModels()

    // The list sheet's views under the names this panel reads them by.
    private val itemBackground: View get() = contentView
    private val itemTitle: TextView get() = titleView
    private val itemButtons: RecyclerView get() = recyclerView
    /**
     * emptyView must be a TextView, or this cast throws ClassCastException.
     */
    private val messageText: TextView get() = emptyView as TextView
    private val progress: View get() = progressView

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onDetach() {
        // Cleared here so that no callback reaches the host after detach.
        setListener(null)
        super.onDetach()
    }

    /**
     * Holds the one running list-height animation, so a new list can cancel the previous one
     * before it starts.
     */
    private var animator: ValueAnimator? = null

    private fun updateText(text: String?) {
        // A null listener counts as not accepted, so only blank or null text then hides the sheet.
        val accepted = listener?.onTextEntered(text) ?: false
        if (accepted || text.isNullOrBlank()) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            return
        }
        // Over 150 ms the message replaces the title and list; at the end the height goes back to
        // WRAP_CONTENT so later content can resize the sheet.
        AnimationHelper.animateLayoutChange(
            itemBackground, 150L,
            {
                messageText.text = text
                messageText.show()
                itemTitle.hide()
                itemButtons.hide()
            },
            doOnEnd = {
                itemBackground.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemBackground.requestLayout()
            }).start()
    }

    private fun showContacts(callContacts: List<Contact>, animate: Boolean, isFeedback: Boolean) {
        // Shows the title and the call methods of one contact
        val updateView: (Contact?, Boolean) -> Unit =
            { contact: Contact?, select: Boolean ->
                itemTitle.text =
                    if (!select && !contact?.title.isNullOrBlank()) contact?.title
                    else getString(R.string.call_methods_title)
                val items = contact?.items ?: emptyList<ContactItem>()
                itemButtons.adapter =
                    AnimationStep(
                        items,
                        object : AnimationStep.Move {
                            override fun onSkip() {
                                listener?.onSkip()
                                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                            }

                            override fun onDismiss() {
                                listener?.onDismiss()
                                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                            }

                            // The listener receives a copy of the contact holding just the chosen
                            // item, plus select as tryContactDriver. A null contact (the feedback
                            // case with no contacts) does nothing.
                            override fun onMethodSelected(contactItem: ContactItem) {
                                if (contact != null) {
                                    listener?.onContactSelected(
                                        Contact(
                                            contact.type,
                                            contact.title,
                                            listOf(contactItem)
                                        ),
                                        select
                                    )
                                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                                }
                            }
                        },
                        select,
                        availableTicket
                    )
                if (animate) {
                    progress.setInvisible()
                    // Measures the list with unbounded specs to get its full height, then
                    // collapses it to zero so the animator can grow it from 0 to that height.
                    itemButtons.measure(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED
                    )
                    val height = itemButtons.measuredHeight
                    itemButtons.layoutParams.height = 0
                    itemButtons.requestLayout()
                    itemButtons.show()
                    // Cancelling also runs the old animator's onAnimationEnd, which resets the
                    // height to WRAP_CONTENT before the new animation takes over.
                    if (this@CallMethodsPanel.animator != null) this@CallMethodsPanel.animator!!.cancel()
                    this@CallMethodsPanel.animator = ValueAnimator.ofInt(0, height)
                    this@CallMethodsPanel.animator!!.interpolator = FastOutSlowInInterpolator()
                    this@CallMethodsPanel.animator!!.duration =
                        resources.getInteger(android.R.integer.config_longAnimTime).toLong()
                    this@CallMethodsPanel.animator!!.addUpdateListener { animation: ValueAnimator ->
                        itemButtons.layoutParams.height = animation.animatedValue as Int
                        itemButtons.requestLayout()
                    }
                    this@CallMethodsPanel.animator!!.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Once grown, the list goes back to WRAP_CONTENT so later changes in
                            // its content can resize it.
                            itemButtons.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            itemButtons.requestLayout()
                        }
                    })
                    this@CallMethodsPanel.animator!!.start()
                } else {
                    itemButtons.show()
                }
                Unit
            }
        // Each pass replaces the title and adapter, so the last contact in the list is the one
        // left showing.
        if (callContacts.isNotEmpty()) {
            itemButtons.adapter = null
            for (contact in callContacts) {
                updateView(contact, isFeedback)
            }
        } else if (isFeedback) {
            // For feedback with no contacts, the generic title is shown with an empty item list
            // instead of the not-found message.
            itemButtons.adapter = null
            updateView.invoke(null, isFeedback)
        } else {
            // When there are no contacts outside feedback, the listener gets the not-found text
            // first and may hide the sheet instead.
            updateText(
                getString(R.string.call_methods_not_found)
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same keys as newInstance, so onViewCreated reads a restored bundle exactly like
        // the original arguments.
        super.onSaveInstanceState(outState)
        outState.putLong("ride_id", rideId)
        outState.putString("call_methods_fragment_place", place)
        outState.putBoolean("call_methods_fragment_for_feedback", forFeedback)
        outState.putBoolean("call_methods_fragment_add_ticket", availableTicket)
    }

    companion object {
        fun newInstance(
            tripId: Long?,
            place: String?,
            listener: Listener?,
            forFeedback: Boolean = false,
            availableTicket: Boolean = false
        ): CallMethodsPanel {
            val fragment = CallMethodsPanel()
            fragment.setListener(listener)
            val arguments = Bundle()
            // A null trip id is stored as -1, the same value used when no bundle exists.
            arguments.putLong("ride_id", tripId ?: -1L)
            arguments.putString("call_methods_fragment_place", place)
            arguments.putBoolean("call_methods_fragment_for_feedback", forFeedback)
            arguments.putBoolean("call_methods_fragment_add_ticket", availableTicket)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state wins over arguments. The ride id, place and both flags are saved, so a
        // restore reads the same values.
        val args = savedInstanceState ?: arguments
        rideId = if (args != null) args.getLong("ride_id") else -1L
        place = if (args != null) args.getString("call_methods_fragment_place") else null
        forFeedback = if (args != null) args.getBoolean("call_methods_fragment_for_feedback") else false
        availableTicket = if (args != null) args.getBoolean("call_methods_fragment_add_ticket") else false
        // Progress is hidden as INVISIBLE rather than gone, so its space in the layout is kept.
        viewModel.isProgress.observe(getViewLifecycleOwner()) { show0: Boolean? ->
            progress.setVisibilityState(
                show0,
                invisibleState = View.INVISIBLE
            )
        }
        viewModel.text.observe(getViewLifecycleOwner()) { show: String? ->
            updateText(
                show
            )
        }
        // The triple carries the contacts, whether to animate the list, and whether this is the
        // feedback case.
        viewModel.callMethods.observe(
            getViewLifecycleOwner()) { contacts: Triple<List<Contact>, Boolean, Boolean> ->
            showContacts(
                contacts.first,
                contacts.second,
                contacts.third
            )
        }
        // Called after all three observers are registered. The SIM count from SimManagerFactory is
        // passed together with the restored ride id, place and feedback flag.
        viewModel.init(
            rideId,
            SimManagerFactory.getInstance(requireContext()).simCount,
            place,
            forFeedback
        )
    }
}
