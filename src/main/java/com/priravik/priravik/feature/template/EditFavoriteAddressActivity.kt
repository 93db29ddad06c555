/*
 * Edits one saved favourite address: its name, colour, route point and point comment, with a
 * delete action from the toolbar menu. Fields, buttons and pickers forward each change to
 * EditFavoriteAddressViewModel, and the LiveData observers set up in onCreate carry the resulting
 * state back into the views. Address search runs as a separate activity whose result comes back
 * through activityLauncher, while the meeting-point choice uses a panel fragment. A successful
 * save returns RESULT_OK with a confirmation text and closes the screen; failures show a snackbar
 * instead.
 */
package com.priravik.priravik.feature.template

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import colors.ChatColors
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.tools.ui.PaddingItemDecoration
import dagger.hilt.android.AndroidEntryPoint
import app.binding.RoutePointBinding
import app.dialog.createMessageDialog
import dimens.DimenRes
import app.dialog3.ScreenEvent
import javax.inject.Inject
import kotlinx.coroutines.launch
import menus.MenuIds
import app.res.ResourceIds
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.picker.ColorAdapter
import app.place.RouteAddress
import app.snackbar.SnackDatasetBuilder
import strings.StringRes
import app.analytics.AddressTracker
import ui.applyToolbarInsets
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.setInvisible
import app.ui.show
import app.ui.showDialogInActivity
import app.ui.tintMenu

@AndroidEntryPoint
class EditFavoriteAddressActivity: Hilt_EditFavoriteAddressActivity() {

    private val viewModel: EditFavoriteAddressViewModel by viewModels()

    /**
     * Registered in onCreate and unregistered in onDestroy, so it is null before registration and
     * launching through it does nothing then.
     */
    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var binding: RoutePointBinding

    @Inject
    lateinit var favoriteAnalytics: AddressTracker

    /**
     * Exposes the action button as the view to anchor snackbars to; it reads binding, so it must
     * not be used before onCreate has inflated it.
     */
    val snackbarAnchor: View?
        get() = binding.actionButton

    /**
     * Kept in a field so that onResume and onPause add and remove the same listener instance.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateShadowOnScroll() }

    /**
     * Wires listeners only and needs binding to be already inflated, which onCreate guarantees by
     * calling it after setLayoutSafely.
     */
    override fun initViews() {
        super.initViews()

        binding.summaryLayout.toolbar.apply {
            setNavigationContentDescription(StringRes.navigate_up)
            applyToolbarInsets(this@EditFavoriteAddressActivity)
            setNavigationOnClickListener { onNavigateBackClick() }
            initToolbar(this)
            setSupportActionBar(this)
        }

        binding.headerLayout.apply {
            nameLayout.hint = stringManager.getString(StringRes.name)
            etName.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Fires for every edit, including the setText done by setNameText, so a name
                    // pushed from the view model is passed back to updateName as well.
                    launch { viewModel.updateName(s?.toString()) }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        binding.rpvPoint.apply {
            setButtonEndFirstIconClickListener { onRoutePointClearClick() }
            // Any tap on the point opens address search; the point argument is not used.
            setPointClickListener { sharedTextView, point -> onRoutePointTextChanged(sharedTextView) }
            setCommentClickListeners(
                { onBrariTixClick() },
                { onAddPointClick() }
            )
        }

        // The clicked section index is ignored, so every section triggers the same onActionClick.
        binding.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                launch { viewModel.onActionClick(this@EditFavoriteAddressActivity) }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RoutePointBinding.inflate(layoutInflater)
        // Stops here if the layout could not be set, so no launcher, views or observers exist for
        // this instance.
        if (!setLayoutSafely(binding.rootView)) return
        // Registered before the activity is started, which the Activity Result API requires;
        // results are routed to onAddressResult.
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onAddressResult(it)
        }
        initViews()

        with(viewModel) {
            contentVisible.distinctUntilChanged().observe(this@EditFavoriteAddressActivity) { onContentVisibilityChanged(it) }
            loading.distinctUntilChanged().observe(this@EditFavoriteAddressActivity) { setLoading(it) }
            toolbarTitle.observe(this@EditFavoriteAddressActivity) { setToolbarTitle(it) }
            favoriteState.observe(this@EditFavoriteAddressActivity) { onFavoriteChanged(it) }
            nameText.observe(this@EditFavoriteAddressActivity) { setNameText(it) }
            colorsPair.observe(this@EditFavoriteAddressActivity) { onColorsPairUpdated(it) }
            routePointPair.observe(this@EditFavoriteAddressActivity) { onRoutePointPairUpdated(it) }
            addressText.observe(this@EditFavoriteAddressActivity) { setAddressText(it) }
            finishRequested.observe(this@EditFavoriteAddressActivity) { onFinishRequested(it) }
            saveResponse.observe(this@EditFavoriteAddressActivity) { onSaveResponse(it) }
            errorMessage.observe(this@EditFavoriteAddressActivity) { onErrorMessage(it) }
            // Starts loading only after all observers are attached so no state emitted by the load
            // is missed; a missing extra gives -1.
            loadFavorite(intent.getLongExtra("extraFavoriteId", -1))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.editFavorite, menu)

        menu.tintMenu(ContextCompat.getColor(this, ChatColors.menuIcon))

        // The delete item shows only when favoriteState is true, and a null value counts as false;
        // onFavoriteChanged rebuilds the menu whenever that state changes.
        menu.findItem(ResourceIds.menu_delete).isVisible = viewModel.favoriteState.value ?: false
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        activityLauncher?.unregister()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            ResourceIds.menu_delete -> {
                // Opens a confirmation dialog instead of deleting directly; the actual delete
                // happens only in onDeleteConfirmed.
                favoriteAnalytics.onMapTapped()
                val deleteDialog = createMessageDialog(
                    stringManager.getString(StringRes.delete_favorite_msg),
                    ::onDeleteConfirmed,
                    ::onDeleteCancelled
                )
                defaultDialogAnalytics.onDialogShown(ScreenEvent.DeleteAddressFromFavorite)
                showDialogInActivity(deleteDialog)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // The scroll listener is attached only while the activity is resumed, matching the add in
        // onResume.
        binding.scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    override fun onResume() {
        super.onResume()
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    /**
     * A null response is treated as a network failure, a response with success false shows its own
     * message, and success returns RESULT_OK with the added_to_favorites text before finishing.
     */
    private fun onSaveResponse(response: SuccessMessageResponse?) {
        if (response != null) {
            if (response.success) {
                favoriteAnalytics.onTpChanged("2")
                val intent = Intent().apply {
                    putExtra("text", stringManager.getString(StringRes.added_to_favorites))
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showSnackbar(showResponseMessage(response))
            }
        } else {
            showSnackbar(showNetworkErrorSnack())
        }
    }

    private fun onErrorMessage(message: String) {
        showSnackbar(showMessageSnack(message))
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        showSnackbar(showErrorSnack())
    }

    private fun setLoading(loading: Boolean) {
        if (loading) {
            binding.footerLayout.loader.show(this@EditFavoriteAddressActivity)
        } else {
            binding.footerLayout.loader.hide(this@EditFavoriteAddressActivity)
        }
    }

    private fun setToolbarTitle(title: String?) {
        supportActionBar?.title = title
    }

    /**
     * The value itself is ignored; invalidating makes onCreateOptionsMenu run again so the delete
     * item follows the new state.
     */
    private fun onFavoriteChanged(isFavorite: Boolean?) {
        invalidateOptionsMenu()
    }

    private fun setNameText(name: String?) {
        binding.headerLayout.etName.setText(name)
    }

    private fun onColorsPairUpdated(pair: Pair<List<String>?, String?>?) {
        updateColors(pair?.first, pair?.second)
    }

    private fun onRoutePointPairUpdated(pair: Pair<Int?, RouteAddress?>?) {
        updateRoutePoint(pair?.first, pair?.second)
    }

    private fun setAddressText(addressText: String?) {
        // Writes the address text into section 0 of the action button.
        binding.actionButton.setSectionTextValue(0, addressText)
    }

    private fun onFinishRequested(fin: Unit) {
        finish()
    }

    /**
     * A true value resets the content to its hidden start state; false animates it in and
     * recomputes the divider, since the scroll position may have changed while content was hidden.
     */
    private fun onContentVisibilityChanged(visible: Boolean) {
        animateContentVisibility(visible)
        if (!visible) {
            scrollListener.onScrollChanged()
        }
    }

    // The divider fades in over the first part of the scroll range
    private fun updateShadowOnScroll() {
        val range = resources.getDimension(DimenRes.scrollShadowRange)
        val alpha = if (binding.scrollView.scrollY < range) binding.scrollView.scrollY / range else 1f
        updateShadow(binding.scrollView.scrollY != 0, alpha)
    }

    private fun updateShadow(visible: Boolean, alpha: Float) {
        if (visible) {
            binding.bottomDivider.alpha = alpha
            binding.bottomDivider.show()
        } else {
            binding.bottomDivider.hide()
        }
    }

    /**
     * Passes null to updateBrariTix, so the chosen meeting point is cleared.
     */
    private fun onAddPointClick() {
        launch { viewModel.updateBrariTix(null) }
    }

    /**
     * Only the selected brariTix string is used; the point index and contact fields from the panel
     * are ignored.
     */
    private fun onBrariTixClick() {
        launch {
            val meetPointsPanel = viewModel.createMeetPointsPanel(
                stringManager.getString(StringRes.point_desc),
                object : MeetPointsPanel.BrariTixSelectListener {
                    override fun onBrariTixSelected(
                        indexPoint: Int,
                        brariTix: String,
                        contactName: String?,
                        contactPhone: String?
                    ) {
                        this@EditFavoriteAddressActivity.launch { viewModel.updateBrariTix(brariTix) }
                    }
                }
            )
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(meetPointsPanel, "meet_points")
            // Committing with state loss avoids an exception if the coroutine resumes after the
            // activity state was saved, at the cost of not restoring the panel then.
            transaction.commitAllowingStateLoss()
        }
    }

    private fun onRoutePointTextChanged(sharedTextView: View) {
        launch {
            val intent = Intent(this@EditFavoriteAddressActivity, AddressSearchActivity::class.java)
            // Extras for the search screen come from the view model, so the search knows the
            // current point; its result arrives in onAddressResult.
            intent.putExtras(viewModel.createAddressSearchExtras(this@EditFavoriteAddressActivity))
            activityLauncher?.launch(intent)
        }
    }

    private fun onRoutePointClearClick() {
        // Sends null as the address, which leads updateRoutePoint to show the empty start-point
        // state.
        launch { viewModel.onAddressSelected(null) }
    }

    private fun onNavigateBackClick() {
        finish()
    }

    /**
     * Rebuilds the list on every emission. The item spacing is 8 dp converted to pixels, for
     * example 24 px at density 3.
     */
    private fun updateColors(colors: List<String>?, color: String?) {
        binding.headerLayout.colorList.apply {
            layoutManager = LinearLayoutManager(this@EditFavoriteAddressActivity, RecyclerView.HORIZONTAL, false)
            val dpSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
            addItemDecoration(PaddingItemDecoration(1, dpSpace, dpSpace))
            adapter = ColorAdapter(colors, color, object : ColorAdapter.OnColorSelectedListener {
                override fun onColorSelected(color: String?) {
                    launch {
                        favoriteAnalytics.onSearchOpened()
                        viewModel.updateColor(color)
                    }
                }
            })
            // If the selected colour is null or not in the list, indexOf gives -1 or null, so the
            // list scrolls to position 0.
            val index = colors?.indexOf(color)?.takeIf { it >= 0 } ?: 0
            scrollToPosition(index)
        }
    }

    /**
     * Only an OK result with a point index of 0 or more and a non-null address is applied; any
     * other result leaves the current address unchanged.
     */
    private fun onAddressResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val address = result.data?.let { IntentCompat.getParcelableExtra(it, "address", RouteAddress::class.java) }
            val point = result.data?.getIntExtra("point", -1) ?: -1
            if (point > -1 && address != null) {
                launch {
                    // The screen counts as editing when the launch intent carries a non-zero
                    // favourite id; a missing extra reads as 0 and counts as adding.
                    val isEdit = (intent?.getLongExtra("extraFavoriteId", 0L) ?: 0L) != 0L
                    favoriteAnalytics.onPointEdited(address, isEdit)
                    viewModel.onAddressSelected(address)
                }
            }
        }
    }

    /**
     * In the visible branch each child starts transparent and shifted left by 32 dp times its
     * position plus one, so child 0 sits at -32 dp and child 2 at -96 dp. The action button is
     * moved down by its own height, or by 160 dp when it has not been measured yet.
     */
    private fun animateContentVisibility(visible: Boolean) {
        if (visible) {
            for (i in 0 until binding.contentLayout.childCount) {
                binding.contentLayout.getChildAt(i)?.alpha = 0f
                binding.contentLayout.getChildAt(i)?.translationX = dpToPxInt(32 * (i + 1)).toFloat() * -1f
            }
            binding.progressBar.show()
            binding.bottomDivider.alpha = 1f
            binding.actionButton.alpha = 0f
            binding.actionButton.translationY =
                (binding.actionButton.measuredHeight.takeIf { it > 0 } ?: dpToPxInt(160)).toFloat()
        } else {
            //Fade and slide the content items into place one after another
            for (i in 0 until binding.contentLayout.childCount) {
                binding.contentLayout
                    .getChildAt(i)
                    ?.animate()
                    ?.cancel()
                binding.contentLayout
                    .getChildAt(i)
                    ?.animate()
                    ?.setInterpolator(FastOutSlowInInterpolator())
                    ?.alpha(1f)
                    ?.translationX(0f)
                    ?.setDuration(500)
                    ?.setStartDelay(i * 50L)
                    ?.start()
            }
            binding.progressBar.setInvisible()
            // The cancel keeps a running button animation from competing with the slide back to
            // translationY 0.
            binding.actionButton.animate().cancel()
            binding.actionButton
                .animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(350)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()
        }
    }

    /**
     * Logs the confirm action, then asks the view model to delete; the screen's response to the
     * delete comes through the observed LiveData.
     */
    private fun onDeleteConfirmed() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.DeleteAddressFromFavorite.DeleteAddressFromFavoriteOption.DeleteAddressFromFavoriteOk)
        launch { viewModel.deleteFavorite() }
    }

    private fun onDeleteCancelled() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.DeleteAddressFromFavorite.DeleteAddressFromFavoriteOption.DeleteAddressFromFavoriteCancel)
    }

    /**
     * With an address, the title is formatted using cityId and the subtitle is the display text. A
     * non-empty comment is shown as is; otherwise the point_desc placeholder is shown with the
     * extra flag. Without an address, the start-point title and an empty subtitle are shown and
     * the comment row is hidden.
     */
    private fun updateRoutePoint(cityId: Int?, routeAddress: RouteAddress?) {
        routeAddress?.let {
            val addressText = routeAddress.getFormattedAddress(cityId)
            binding.rpvPoint.setButtonTitle(addressText)
            val addressSubtitle = routeAddress.getDisplayText(false)
            binding.rpvPoint.setButtonSubtitle(addressSubtitle)
            val routePointText = routeAddress.comment?.takeIf { it.isNotEmpty() }
            if (routePointText != null) {
                binding.rpvPoint.setPointText(routePointText)
            } else {
                binding.rpvPoint.setPointText(stringManager.getString(StringRes.point_desc), true)
            }
            binding.rpvPoint.setCommentVisible(true)
        } ?: run {
            binding.rpvPoint.setButtonTitle(stringManager.getString(StringRes.addr_start_point))
            binding.rpvPoint.setButtonSubtitle("")
            binding.rpvPoint.setCommentVisible(false)
        }
    }

    /**
     * Each snackbar helper returns a builder lambda that only sets the message; the caller passes
     * it to showSnackbar.
     */
    private fun showNetworkErrorSnack(): SnackDatasetBuilder.() -> Unit {
        return {
            setMessage(stringManager.getString(StringRes.unknown_error))
        }
    }

    private fun showResponseMessage(response: SuccessMessageResponse): SnackDatasetBuilder.() -> Unit {
        return {
            setMessage(response.message)
        }
    }

    private fun showErrorSnack(): SnackDatasetBuilder.() -> Unit {
        return {
            setMessage(stringManager.getString(StringRes.unknown_error))
        }
    }

    private fun showMessageSnack(message: String): SnackDatasetBuilder.() -> Unit {
        return {
            setMessage(message)
        }
    }

    companion object {
        /**
         * Builds the launch intent. onCreate reads the same "extraFavoriteId" key with
         * getLongExtra and a default of -1.
         */
        fun createIntent(context: Context?, favoriteId: Long?): Intent {
            return Intent(context, EditFavoriteAddressActivity::class.java).apply {
                putExtra("extraFavoriteId", favoriteId)
            }
        }
    }
}
