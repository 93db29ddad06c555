/*
 * Shows the signed-in user's support tickets in a list with empty and loading views, and lets them
 * open a ticket, start a new one, pick a ticket type or contact method, or sign in. The view model
 * drives the screen: setViewListeners subscribes to its LiveData streams, and each emission
 * updates views or opens a dialog or another activity. Callbacks from the adapter, dialogs and
 * panel go back into the view model. The bound trip id moves through the "bound_ride_id_extra"
 * extra: start writes it, ViewModelFactoryImpl reads it, and BindTripActivity returns a new one
 * through resultLauncher. Ticket observation starts in onStart and is cancelled in onStop.
 */
package com.priravik.priravik.feature.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import coil.request.ImageRequest
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.ticket.TicketData
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import com.priravik.priravik.struct.TabVisibility
import com.priravik.priravik.struct.iconRes
import com.priravik.priravik.ui.behavior.BottomAnchorSnackBarBehavior
import databinding.FeedBackBinding
import app.dialog.createConfirmDialog
import app.ui.setActionBarNavigationIcon
import app.ui.showDialogInActivity
import app.analytics.SupportEvents
import app.linkitems.KeyValue
import app.ticket3.Ticket
import app.text.dialPhone
import contacts.Contact
import strings.StringRes
import javax.inject.Inject
import kotlinx.coroutines.launch

class FeedBackActivity : FeedBackBaseActivity(), TicketsAdapter.Listener, TicketTypesFragment.Listener, CallMethodsPanel.Listener {

    companion object {


        /**
         * The default -1L is the same fallback that ViewModelFactoryImpl and the result callback
         * use when the extra is absent.
         */
        fun start(activity: Context, tripId: Long = -1L) {
            val intent = Intent(activity, FeedBackActivity::class.java)
            intent.putExtra("bound_ride_id_extra", tripId)
            activity.startActivity(intent)

        }


    }


    /**
     * Registered as a property initializer, so registration happens before the activity is
     * started, as the Activity Result API requires; only RESULT_OK results reach the view model.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // If the result carries no Intent, tripId is null rather than -1L, and the view model
            // gets null.
            val tripId = result.data?.getLongExtra("bound_ride_id_extra", -1L)
            viewModel.onBoundTripIdChanged(tripId)
        }
    }

    @Inject
    lateinit var feedBackActivityAnalytics: SupportEvents

    @Inject
    lateinit var viewModelFactory: FeedBackViewModelFactory

    /**
     * Built lazily by ViewModelFactoryImpl on first access, which reads viewModelFactory at that
     * moment, so the first access must come after that lateinit field is set.
     */
    private val viewModel: FeedbackViewModel by viewModels { ViewModelFactoryImpl(this) }

    private lateinit var binding: FeedBackBinding

    override fun initViews() {
        super.initViews()

        with(binding.toolbarLayout) {
            setToolbar(toolbar)
            setSupportActionBar(getToolbar())
            // If no action bar is available, the toolbar configuration is skipped.
            supportActionBar?.also { ab ->
                ab.setDisplayHomeAsUpEnabled(true)
                ab.setDisplayShowHomeEnabled(true)
                ab.setActionBarNavigationIcon(this@FeedBackActivity)
                ab.setTitle(StringRes.feedbackTitle)
                ab.setHomeActionContentDescription(StringRes.navigateUpDescription)
            }
        }

        with(binding.ticketsList) {
            layoutManager = LinearLayoutManager(this@FeedBackActivity)
            // The adapter starts empty; showTickets fills it through setTickets on each tickets
            // emission.
            adapter = TicketsAdapter(this@FeedBackActivity, applicationContext, emptyList(), this@FeedBackActivity)
        }

        // The fab is anchored to the bottom only when it sits in a CoordinatorLayout with a
        // BottomAnchorSnackBarBehavior; otherwise its layout is left unchanged. The behavior is
        // reassigned and a layout requested so the change takes effect.
        val fabLP = binding.fab.layoutParams
        if (fabLP is CoordinatorLayout.LayoutParams) {
            val behavior = fabLP.behavior
            if (behavior is BottomAnchorSnackBarBehavior) {
                behavior.setAnchoredToBottom(true)
                fabLP.behavior = behavior
                binding.fab.requestLayout()
            }
        }

        with(binding.ticketsList) {
            setEmptyView(binding.emptyState.root, true)
            binding.emptyState.title.setText(StringRes.emptyText)

            // One shimmer placeholder row is inflated and used as the list's loading view.
            binding.shimmer.root.inflateItems(1, rootView = binding.shimmer.itemsContainer)
            setLoadingView(binding.shimmer.root)
        }
        binding.unauthorized.title.setText(StringRes.emptyText)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        with(binding) {
            fab.setOnClickListener {
                viewModel.addTicket()
            }

            with(viewModel) {
                // Each config pairs a mascot image URL with the signed-in state; signed out shows
                // the login layout and hides the tickets, and the login button's callbacks are set
                // or cleared to match.
                mascotUrlLiveData.observe(this@FeedBackActivity, Observer { config ->
                    val (imageUrl, authorized) = config

                    binding.unauthorized.unauthorizedLayout.visibility = if (authorized) View.GONE else View.VISIBLE
                    binding.feedbackTickets.visibility = if (authorized) View.VISIBLE else View.GONE
                    if (!authorized) {
                        binding.unauthorized.loginButton.setCallbacks(LoginClickListener(this@FeedBackActivity))
                    } else {
                        binding.unauthorized.loginButton.clearCallbacks()
                    }

                    // The mascot goes into the loader of whichever layout is visible. Example:
                    // authorized false and a blank URL puts the placeholder icon straight into
                    // unauthorized.loader without a request.
                    val loader = if (authorized) {
                        binding.emptyState.loader
                    } else {
                        binding.unauthorized.loader
                    }
                    loader.visibility = View.VISIBLE
                    val placeholder = TabVisibility.TabVisibilityHidden.iconRes
                    if (!imageUrl.isNullOrBlank()) {
                        val request = ImageRequest.Builder(loader.context)
                        request.data(imageUrl)
                        // The URL is both the memory and the disk cache key, and the request
                        // follows the loader's view-tree lifecycle owner.
                        request.memoryCacheKey(imageUrl)
                        request.diskCacheKey(imageUrl)
                        request.lifecycle(loader.findViewTreeLifecycleOwner()).target(loader)
                        request.placeholder(placeholder)
                        imageLoader.enqueue(request.build())
                    } else {
                        loader.setImageResource(placeholder)
                    }
                })
                // Recreating rebuilds all views and re-registers every observer below.
                resetEvent.observe(this@FeedBackActivity, Observer {
                    recreate()
                })
                tickets.observe(this@FeedBackActivity, Observer { list ->
                    showTickets(list)
                })
                fetchTicketTypes.observe(this@FeedBackActivity, Observer {
                    showDialogFragment(supportFragmentManager, TicketTypesFragment.newInstance(this@FeedBackActivity), "ticket_types_dialog")
                })
                ticketMethod.observe(this@FeedBackActivity, Observer { pair ->
                    TicketActivity.startNewTicket(this@FeedBackActivity, pair.second, pair.first, false)
                })
                // A null ticket falls back to starting a new one.
                ticket.observe(this@FeedBackActivity, Observer { ticket ->
                    if (ticket != null) {
                        onTicketClick(ticket)
                    } else {
                        viewModel.addTicket()
                    }
                })
                // The trip chosen in BindTripActivity comes back through resultLauncher.
                addTicketEvent.observe(this@FeedBackActivity, Observer {
                    val intent = Intent(this@FeedBackActivity, BindTripActivity::class.java)
                    resultLauncher.launch(intent)
                })

                bindTripId.observe(this@FeedBackActivity, Observer { pair ->
                    val (tripId, call) = pair
                    val f = CallMethodsPanel.newInstance(tripId, "feedback", this@FeedBackActivity, call)
                    showDialogFragment(supportFragmentManager, f, "call_methods")

                })

                // Null or blank numbers are ignored; otherwise openTicketType runs only after the
                // user confirms the dialog.
                openContactChoice.observe(this@FeedBackActivity, Observer { number ->
                    if (!number.isNullOrBlank()) {
                        showDialogInActivity(createConfirmDialog(number) {
                            openTicketType(number)
                        })
                    }
                })

                // Only a failed dial is reported, with an error snackbar; a successful one needs
                // nothing more here.
                callToData.observe(this@FeedBackActivity, Observer { number ->
                    val intent = dialPhone(this@FeedBackActivity, number)
                    if (intent.exceptionOrNull() != null) {
                        showSnackbar {
                            setMessage(stringManager.getString(StringRes.errorMessage))
                        }
                    }
                })

                openTicket.observe(this@FeedBackActivity, Observer { id ->
                    ChatActivity.startChat(this@FeedBackActivity, id)
                })
            }
        }
    }

    /**
     * A dismissal is forwarded to the view model as a ticket-method click.
     */
    override fun onDismiss() {
        viewModel.onTicketMethodClick()
    }

    override fun onTicketTypeSelected(type: KeyValue) {
        // The panel is found by the tag used in showDialogFragment. If it is already gone, only the
        // view model is notified.
        val ds = supportFragmentManager.findFragmentByTag("ticket_types_dialog") as? DialogFragment
        ds?.dismiss()
        viewModel.onTicketTypeSelected(type)
    }

    /**
     * Skipping marks the contact as attempted in the view model.
     */
    override fun onSkip() {
        viewModel.markContactAttempted()
    }

    override fun onContactSelected(contact: Contact, tryContactDriver: Boolean) {
        viewModel.onContactSelected(contact, tryContactDriver)
    }

    /**
     * binding must be assigned before initViews and setViewListeners, which both use it; if
     * setLayoutSafely fails, both are skipped and no observers are registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FeedBackBinding.inflate(layoutInflater)
        if (!setLayoutSafely(binding.root)) return
        initViews()
        setViewListeners()
    }

    override fun getContentView(): View? = binding.fab

    override fun onDestroy() {
        super.onDestroy()
        // The launcher is unregistered after super.onDestroy.
        resultLauncher.unregister()
    }

    /**
     * The error snackbar is followed by showing the fab, so a new ticket can still be started
     * after a failed load.
     */
    fun onLoadError(e: Exception?) {
        showSnackbar {
            setMessage(stringManager.getString(StringRes.errorMessage))
            setDuration(0)
        }
        showFab()
    }

    override fun onTextEntered(query: String?): Boolean {
        // The entered query is ignored: the same fixed ticket type is opened every time and the
        // event is reported as handled.
        viewModel.openTicketType("6", true, null)
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is processed before ticket observation restarts, in that order within one
        // launched coroutine.
        launch {
            viewModel.processIntent(intent)
            viewModel.observeTickets()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Every start reloads the mascot, reprocesses the activity's intent and resubscribes to
        // tickets; the subscription lives until onStop cancels it.
        launch {
            viewModel.updateMascot()
            viewModel.processIntent(intent)
            viewModel.observeTickets()
        }
    }

    override fun onStop() {
        super.onStop()
        viewModel.cancelTicketsJob()
    }

    private fun showFab() {
        // The early return stops repeated calls, one per tickets emission, from restarting the
        // animation. Otherwise the fab slides up from one measured height below its place while
        // fading from 0 to 1 over 200 ms.
        if (binding.fab.visibility == View.VISIBLE) return
        binding.fab.run {
            translationY = binding.fab.measuredHeight.toFloat()
            alpha = 0.0f
            visibility = View.VISIBLE
            animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(200)
                    .start()
        }
    }

    /**
     * Runs on every tickets emission, so the fab is shown once the first list arrives, even if it
     * is empty.
     */
    private fun showTickets(tickets: List<Ticket>) {
        showFab()
        (binding.ticketsList.adapter as? TicketsAdapter)?.setTickets(tickets)
        // An "id" query parameter in the launching link opens that ticket directly
        intent?.data?.getQueryParameter("id")?.let { tId ->
            val id = tId.toLongOrNull() ?: return
            val ticket = tickets.firstOrNull { it.id == id }
            if (ticket != null) {
                onTicketClick(ticket)
                finish()
            }
        }
    }

    override fun onTicketClick(item: Ticket) {
        // The ticket is passed to TicketActivity as TicketData built from it.
        TicketActivity.startViewTicket(this, TicketData.fromTicket(item))
    }

}
