/*
 * Turns pushed screen state into view changes, dialogs, snackbars, child fragments and presenter
 * calls for an order-service screen. Each dialog helper first checks that the host activity exists
 * and is not finishing. It then builds the dialog in a builder lambda and commits it to the child
 * fragment manager under one shared tag. Builder extensions fill titles, messages and buttons from
 * localized strings, and button clicks lead back into presenter work such as retry, calculate or
 * createOrder, mostly inside launch. The helpers near the end take the fragment as an explicit
 * argument and reach its binding, presenter, adapter and string manager through it.
 */
package com.priravik.priravik.feature.order_service

// Part of OrderServiceFragment, out of the build: another version's members of the screen, moved out of the
// class. They observe live data, panel states and dialogs (OrderServiceEvent/ServiceEvent, PanelState builders,
// counters, the footer's loading) that no file holds, or nothing in the screen calls them.

    private fun setPriceTitle(text: String?) {
        binding.content.infoRow.tvTitle.text = text
    }

    /**
     * Asks the host to refresh its orders only when it is a BaseActivity, then closes the screen
     * through holder. The Unit value is never read, so any emission, null included, runs both
     * steps.
     */
    private fun onOrderDone(unit: Unit?) {
        (activity as? BaseActivity)?.updateOrders()
        holder.close(this@OrderServiceFragment)
    }

    /**
     * Maps the search state onto the host's loading indicator: open shows it with a null argument
     * and closed hides it. A host that is not a BaseActivity gets no call, and requireActivity
     * throws if the fragment is detached.
     */
    private fun onSearchToggled(isOpen: Boolean) {
        (requireActivity() as? BaseActivity)?.also {
            if (isOpen) {
                it.showLoading(null)
            } else {
                it.hideLoading()
            }
        }
    }

    private fun showSnackFor(sheetState: PanelState.ContextTextRow) {
        showSnack {
            // The snack builder arrives as this inside the showSnack lambda and is handed on with
            // the fragment to configureErrorSnack.
            configureErrorSnack(sheetState, this@OrderServiceFragment, this)
        }
    }

    private fun showInfoDialog(value: PanelState.EmptyState) {
        val hostActivity = activity
        // Committing a dialog needs a live host, so a null or finishing activity skips the whole
        // step. The other dialog helpers below repeat this guard.
        if (hostActivity != null && !hostActivity.isFinishing) {
            // Logged inside the guard, so a finishing host records no ManyOrders event and no
            // dialog.
            defaultDialogAnalytics.onDialogShown(ScreenEvent.ManyOrders)
            val fragment = this
            val dialog = alertDialog {
                configureConfirmDialog(fragment, it)
            }
            // Every dialog helper here commits under this same tag string.
            dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showConfirmDialog(value: PanelState.CharSequenceText) {
        val hostActivity = activity
        if (hostActivity != null && !hostActivity.isFinishing) {
            val fragment = this
            val dialog = alertDialog {
                configureDefaultDialog(fragment, value, it)
            }
            dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showWarningDialog(value: PanelState.ContextTextTitle) {
        val hostActivity = activity
        if (hostActivity != null && !hostActivity.isFinishing) {
            val fragment = this
            val dialog = alertDialog {
                configureWarningDialog(value, fragment, it)
            }
            dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showRetryDialog(value: PanelState.ContextTextSubtitle) {
        val hostActivity = activity
        if (hostActivity != null && !hostActivity.isFinishing) {
            val fragment = this
            val dialog = alertDialog {
                buildChoiceDialog(value, fragment, it)
            }
            dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showIntegerDialog(value: PanelState.TextAndIndex) {
        val fragment = this
        val index = value.index
        // Only an index of exactly 0 shows the text snack built from value. A null index or any
        // other number, such as 3, falls to the generic error snack.
        if (index != null && index == 0) {
            makeSnackbar {
                showTextSnack(value, fragment, it)
            }
        } else {
            makeSnackbar {
                showGenericErrorSnack(fragment, it)
            }
        }
    }

    private fun showDeliveryPanel(value: PanelState.IdleState) {
        launch {
            // The panel is built inside a coroutine and added as a child fragment tagged
            // "delivery". When createDeliveryOptionsPanel returns null, no transaction is started.
            routeService.createDeliveryOptionsPanel(null)?.let {
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(it, "delivery")
                transaction.commit()
            }
        }
    }

    private fun setPaymentType(value: PanelState.IndexSelected) {
        val number = value.index
        // A null index leaves the selection as it is, and a null routeAdapter skips the call.
        // Otherwise the number is narrowed with toInt before selectItem.
        if (number != null) {
            routeAdapter?.selectItem(number.toInt())
        }
    }

    private fun showEditTextDialog(value: PanelState.HintText) {
        val hostActivity = activity
        // Same live-host guard as the alert dialogs, but the result is a bottom sheet built by
        // configureEditTextDialog.
        if (hostActivity != null && !hostActivity.isFinishing) {
            val fragment = this
            val dialog: EditTextBottomSheetDialog = bottomSheet {
                configureEditTextDialog(value, fragment, it)
            }
            dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun handleServiceChange(value: PanelState.IndexChanged) {
        val fragment = this
        val index = value.index
        // Index 0 shows the load error snack only while the adapter does not report item 0 as
        // loading. A missing adapter gives null, which counts as not loading. Any other or null
        // index shows the retry snack.
        if (index != null && index == 0) {
            val loading = routeAdapter?.isItemLoading(0)
            if (loading == null || !loading) {
                makeSnackbar {
                    showLoadErrorSnack(fragment, it)
                }
            }
        } else {
            makeSnackbar {
                showRetrySnack(fragment, it)
            }
        }
    }

    private fun showSnackValue(value: PanelState.TextOnly) {
        makeSnackbar {
            showTextOnlySnack(value, it)
        }
    }

    private fun onRetryClick(view: View) {
        launch {
            // Service info is reloaded in a coroutine; the clicked view is not read.
            orderPresenter.loadServiceInfo()
        }
    }

    // UI updates
    private fun onCountChanged(count: Int?) {
        applyCount(count!!)
    }

    private fun updateCount(count: Int) {
        setBadgeCount(count)
    }

    private fun setShimmerVisible(visible: Boolean) {
        setLoadingVisible(visible)
    }

    private fun EditTextDialogBuilder.setupTextInputDialog(event: ServiceEvent.RequestText) {
        // The field is prefilled with the event text, or with an empty string when there is none.
        // NOT_EMPTY rejects blank saves, four lines are the most shown, and a saved value goes to
        // onTextEntered, which applies it through the presenter.
        setText(event.text?.toString() ?: "")
        setTitle(getString(R.string.text_input_title))
        setButtonText(getString(R.string.save))
        setValidators(listOf(InputValidator.Rule.Type.NOT_EMPTY))
        // text input with capitalized sentences and multiple lines
        setInputType(147457)
        setMaxLines(4)
        setOnSave { value -> onTextEntered(value) }
    }

    private fun onOrderParamsChanged(value: OrderParamsDataset) {
        // The order matters: the view takes the new params, the change is tracked, and only then
        // does calculate ask the presenter for a fresh result.
        updateOrderParams(value)
        analytics.trackOrderChanged()
        orderPresenter.calculate()
    }

    private fun onActionRequested(action: String, uri: Uri?, callback: () -> Unit) {
        handleAction(action, uri, callback)
    }

    private fun onTextEntered(value: String) {
        launch {
            orderPresenter.applyText(value)
        }
    }

    private fun onOrderExtrasChanged(value: OrderExtrasDataset) {
        // Same three steps as for order params: update the view, track the change, then
        // recalculate.
        updateOrderExtras(value)
        analytics.trackOrderChanged()
        orderPresenter.calculate()
    }

    private fun onFooterModeChanged(enabled: Boolean) {
        // Enabling tracks the event and collapses the selector. The title of item 1 is rewritten
        // in both states, to the enabled or the disabled string.
        if (enabled) {
            analytics.trackModeEnabled()
            binding.footer.modeSelector.setExpanded(false)
        }
        binding.footer.modeSelector.setItemTitle(
            1,
            if (enabled) getString(R.string.tab_enabled_title) else getString(R.string.tab_disabled_title)
        )
    }

    private fun onAddressChanged(address: Address?) {
        // Only a non-null address can bring up the denied panel. A null createOrderDenied value
        // counts as not denied.
        if (address != null) {
            val denied = orderPresenter.createOrderDenied.value ?: false
            if (denied) {
                showDeniedCreateOrderPanel()
            }
        }
    }

    private fun DialogBuilder.setupErrorDialog(event: ServiceEvent.ShowError) {
        // The title comes from the localized context. The message is event.error turned to text
        // with toString, and the buttons come from setupErrorButtons.
        setTitle(localizedContext().getString(R.string.error))
        setMessage(event.error.toString())
        configureButtons { setupErrorButtons() }
    }

    private fun onFooterVisibilityChanged(visible: Boolean) {
        setFooterVisible(visible)
    }

    private fun DialogButtonsBuilder.setupErrorButtons() {
        negative(localizedContext().getString(R.string.cancel))
        // Cancel has no handler here. Retry goes through onErrorConfirmed, which calls presenter
        // retry inside a coroutine.
        positive(localizedContext().getString(R.string.retry), onClick = { onErrorConfirmed() })
    }

    private fun onActivePointChanged(index: Int?) {
        // Index 0 highlights only the from point and 1 only the to point. Null or any other value,
        // such as 2, clears both.
        binding.content.routePointFrom.setHighlighted(index == 0)
        binding.content.routePointTo.setHighlighted(index == 1)
    }

    private fun updateOptions(dataset: OptionsDataset) {
        // Null options pass on as null, while null selectedIds become an empty list.
        binding.content.optionsList.setOptions(
            dataset.options?.toMutableList(),
            dataset.selectedIds ?: emptyList(),
            dataset.state,
            false
        )
    }

    private fun onErrorConfirmed() {
        launch {
            orderPresenter.retry()
        }
    }

    private fun onTitleChanged(value: String) {
        // When titleHidden is true, the toolbar title is blanked and value is dropped. A null flag
        // counts as not hidden, so value is shown.
        val hidden = orderPresenter.titleHidden.value ?: false
        if (hidden) {
            binding.toolbarLayout.toolbar.setTitle("")
            return
        }
        binding.toolbarLayout.toolbar.setTitle(value)
    }

    private fun DialogBuilder.setupConfirmDialog() {
        setTitle(localizedContext().getString(R.string.confirm_title))
        setMessage(localizedContext().getString(R.string.confirm_message))
        configureButtons { setupConfirmButtons() }
    }

    private fun onOptionsChanged(value: OptionsDataset) {
        updateOptions(value)
    }

    private fun DialogButtonsBuilder.setupConfirmButtons() {
        // No leads to onConfirmNegative and yes to onConfirmPositive. Both labels come from the
        // localized context, like the title and message above.
        negative(localizedContext().getString(R.string.no), onClick = { onConfirmNegative() })
        positive(localizedContext().getString(R.string.yes), onClick = { onConfirmPositive() })
    }

    private fun onDurationOptionsChanged(value: OptionsDataset) {
        updateDurationDisabledOptions(value)
    }

    private fun onSecondaryLoadingChanged(isLoading: Boolean) {
        setSecondaryLoading(isLoading)
    }

    private fun bindOptionsDataset(value: OrderServiceOptionsDataset) {
        // Options are copied into a read-only list and missing blocked options become an empty
        // list. The whole other-options block below is skipped when otherOptions is null.
        binding.content.options.setOptions(
            options = value.options?.toList(),
            blockedOptions = value.blockedOptions.orEmpty(),
            orderObject = value.orderObject,
            animate = false
        )
        value.otherOptions?.let { dataset ->
            with(binding.content.otherOptions) {
                commentContainer.setVisibilityState(dataset.isCommentAvailable)
                commentInput.setText(dataset.comment)
                // setText leaves the cursor at the start, so it is moved to the end of the new
                // text, or to 0 when the text is null.
                commentInput.setSelection(commentInput.text?.length ?: 0)

                phoneContainer.setVisibilityState(dataset.isOtherPhoneAvailable)
                val phone = dataset.phone
                // A non-blank phone gets a plus prefix, for example "123" becomes "+123". A null
                // or blank phone empties the field.
                phoneInput.setText(if (!phone.isNullOrBlank()) "+$phone" else "")
                phoneInput.setSelection(phoneInput.text?.length ?: 0)
            }
        }
    }

    private fun onPaymentMethodClick(method: PaymentMethodUi) {
        analytics.trackPaymentMethodClick()
        selectPaymentMethod(method)
    }

    private fun setFooterLoading(visible: Boolean) {
        with(binding.actions.loadingFooter) {
            setLoading(visible)
            // Turning loading on also fades the footer in. Turning it off only stops the loader
            // and keeps the footer's visibility as it was.
            if (visible) {
                setAnimatedVisible(true)
            }
        }
    }

    private fun SnackDatasetBuilder.setupEventSnack(event: OrderServiceEvent.ShowSnack) {
        // A null message passes on as null. The action button calls createOrder directly, not
        // through launch.
        setMessage(event.message?.toString())
        setDuration(0)
        setButton(localizedContext().getString(StringRes.snack_action)) {
            orderPresenter.createOrder()
        }
    }

    private fun onDateChanged(value: Pair<String, String>) {
        showDate(value.first, value.second)
    }

    private fun animateOptionsVisibility(isVisible: Boolean) {
        // A true flag puts each item in its starting pose: transparent and pushed left by (i + 1)
        // * 32 dp, so item 0 sits 32 dp off and item 2 sits 96 dp off. The action panel drops by
        // its measured height, or by 160 dp when it has not been measured yet.
        if (isVisible) {
            with(binding) {
                for (i in 0 until content.items.childCount) {
                    val child = content.items.getChildAt(i)
                    child?.alpha = 0f
                    child?.translationX =
                        -1f * requireContext().dpToPxInt((i + 1) * 32)
                }
                footer.show()
                overlay.alpha = 1f
                actions.panel.alpha = 0f
                actions.panel.translationY = if (actions.panel.measuredHeight > 0) {
                    actions.panel.measuredHeight.toFloat()
                } else {
                    requireContext().dpToPxInt(160).toFloat()
                }
            }
        } else {
            with(binding) {
                for (i in 0 until content.items.childCount) {
                    // Any running animation is cancelled first, so the new one starts from the
                    // current values. Items then return to alpha 1 and x 0 over 500 ms, each
                    // delayed 50 ms per index, so item 3 starts after 150 ms.
                    content.items.getChildAt(i)?.animate()?.cancel()
                    content.items.getChildAt(i)
                        ?.animate()
                        ?.setInterpolator(FastOutSlowInInterpolator())
                        ?.alpha(1f)
                        ?.translationX(0f)
                        ?.setDuration(500L)
                        ?.setStartDelay(i * 50L)
                        ?.start()
                }
                footer.setInvisible()
                // The panel's own animation is cancelled the same way before it rises back to its
                // place over 350 ms.
                actions.panel.animate().cancel()
                actions.panel.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(350L)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .start()
            }
        }
    }

    private fun SnackDatasetBuilder.setupInfoSnack() {
        setMessage(localizedContext().getString(StringRes.snack_message))
        setDuration(0)
    }

    private fun onFooterLoadingChanged(isLoading: Boolean) {
        setFooterLoading(isLoading)
    }

    private fun setPrimaryLoading(visible: Boolean) {
        // Button and loader swap through alpha. The button is also disabled while it is
        // transparent, so it takes no clicks during loading.
        if (visible) {
            binding.actions.primaryButton.alpha = 0f
            binding.actions.primaryButton.isEnabled = false
            binding.actions.primaryLoader.alpha = 1f
        } else {
            binding.actions.primaryLoader.alpha = 0f
            binding.actions.primaryButton.alpha = 1f
            binding.actions.primaryButton.isEnabled = true
        }
    }

    private fun DefaultDialogBuilder.setupEventDialog(event: OrderServiceEvent.ShowDialog) {
        // The message is resolved against the current context and flattened to a plain string.
        message = event.message(requireContext()).toString()
        configureButtons { setupEventDialogButtons() }
    }

    private fun onCalculationChanged(value: CalculateDataset) {
        // The calculation is tracked with the current order object's id before the new result is
        // applied.
        analytics.trackCalculation(orderPresenter.getOrderObject().getId())
        applyCalculation(value)
    }

    private fun setSecondaryLoading(visible: Boolean) {
        if (visible) {
            binding.actions.secondaryButton.alpha = 0f
            binding.actions.secondaryButton.isEnabled = false
            binding.actions.secondaryLoader.alpha = 1f
        } else {
            binding.actions.secondaryLoader.alpha = 0f
            binding.actions.secondaryButton.alpha = 1f
            binding.actions.secondaryButton.isEnabled = true
        }
    }

    private fun DialogButtonsBuilder.setupEventDialogButtons() {
        // Buttons are stacked. Close has no handler here, while confirm calls
        // onEventDialogConfirmed.
        setStyle(AlertDialogButtons.Style.Stacked)
        negative(localizedContext().getString(StringRes.dialog_close))
        positive(localizedContext().getString(StringRes.dialog_confirm)) {
            onEventDialogConfirmed()
        }
    }

    private fun showSuggestions(visible: Boolean, count: Int, loadingVisible: Boolean) {
        // Nothing changes unless suggestionsEnabled holds exactly true; false or null returns
        // early.
        if (orderPresenter.suggestionsEnabled().value != true) {
            return
        }
        if (visible) {
            // Only a visible panel is tracked, with its count. Layout changes are animated before
            // the view's visibility and content change.
            analytics.trackSuggestionsShown(count)
        }
        animateLayoutChanges(binding.content.panelContainer)
        binding.content.suggestionsView.setVisibilityState(visible)
        binding.content.suggestionsView.bind(count, loadingVisible)
    }

        // Swaps the panel between its loading placeholders and its regular content
        private fun applyLoadingState(fragment: OrderServiceFragment, isLoading: Boolean) {
            val toolbarHost = fragment.requireActivity() as? ToolbarHost
            val mainView = fragment.requireActivity() as? VisibilityView
            // Loading puts the toolbar host into loading mode at offset 0, hides the content,
            // swaps the action button for its progress view, and shows the shimmer and placeholder
            // with bottom padding from a dimen. Finishing reverses each step and resets the
            // padding to 0. When the activity is not a ToolbarHost or VisibilityView, those calls
            // are skipped.
            if (isLoading) {
                toolbarHost?.run {
                    setLoadingMode(true)
                    setToolbarOffset(0f)
                }
                fragment.binding.contentPanel.root.setInvisible()
                fragment.binding.secondaryContent.setInvisible()
                fragment.binding.actionPanel.actionButton.animateVisibility(false)
                fragment.binding.actionPanel.actionProgress.animateVisibility(true)

                fragment.binding.loadingPanel.loadingShimmer.show()
                fragment.binding.loadingPanel.loadingPlaceholder.show()
                fragment.binding.loadingPanel.loadingContainer.setPaddingBottom(fragment.requireContext().resources.getDimension(R.dimen.order_service_loading_padding).toInt())

                mainView?.setVisibilityAnimated(true, false)
            } else {
                toolbarHost?.run {
                    setLoadingMode(false)
                }
                fragment.binding.contentPanel.root.show()
                fragment.binding.secondaryContent.show()
                fragment.binding.actionPanel.actionProgress.animateVisibility(false)
                fragment.binding.actionPanel.actionButton.animateVisibility(true)

                fragment.binding.loadingPanel.loadingShimmer.hide()
                fragment.binding.loadingPanel.loadingPlaceholder.hide()
                fragment.binding.loadingPanel.loadingContainer.setPaddingBottom(0)

                mainView?.setVisibilityAnimated(false, false)
            }
        }

        private fun updateCounters(fragment: OrderServiceFragment, pair: Pair<Number, Boolean>?) {
            // A null pair still updates the panel, as hidden with count 0 and no loading. A pair
            // of (5.7, true) gives count 5, because toInt drops the fraction. The footer listener
            // is bound again afterwards.
            val count = pair?.first?.toInt() ?: 0
            val loadingVisible = pair?.second
            fragment.updateCarsPanel(pair != null, count, loadingVisible ?: false)
            fragment.bindFooterLayoutListener()
        }

        private fun onInputChanged(fragment: OrderServiceFragment, text: String) {
            // The text change is handled by InputChangedCoroutine, started in the fragment's
            // scope.
            fragment.launch { InputChangedCoroutine(fragment, text) }
        }

        private fun onInputConfirmed(fragment: OrderServiceFragment, text: String) {
            fragment.launch { InputConfirmedCoroutine(fragment) }
        }

        private fun updateVisibility(fragment: OrderServiceFragment, enabled: Boolean) {
            fragment.analytics.toggleDirection(enabled)
        }

        private fun onPhoneFocusChanged(
            text: PhoneEditText,
            fragment: OrderServiceFragment,
            view: View,
            hasFocus: Boolean
        ) {
            // Only gaining focus matters, and only while the phone field is empty is the country
            // set on the presenter.
            if (hasFocus) {
                if (text.phone.length == 0) {
                    fragment.orderPresenter.setOtherPhoneCountry(text.phone)
                }
            }
        }

        private fun onOptionZeroClicked(fragment: OrderServiceFragment) {
            // selectOption gets index 0; nothing happens when routeAdapter is null.
            fragment.routeAdapter?.selectOption(zeroBasedIndex = 0)
        }

        private fun buildChoiceDialog(
            value: PanelState.ContextTextSubtitle,
            fragment: OrderServiceFragment,
            defaultDialogBuilder: DefaultDialogBuilder,
        ) {
            // The subtitle text is resolved with the fragment's context and becomes the dialog
            // message.
            defaultDialogBuilder.message = value.text(fragment.requireContext()).toString()
            defaultDialogBuilder.configureButtons {
                buildConfirmButtons(fragment, this)
            }
        }

        private fun buildConfirmButtons(
            fragment: OrderServiceFragment,
            buttons: DialogButtonsBuilder,
        ) {
            // Buttons use the grid layout. "No" has no click handler, while the default "yes"
            // button selects option 1 through onOptionOneClicked.
            buttons.style = AlertDialogButtons.ButtonLayout.GridLayout
            buttons.addButton(
                text = fragment.stringManager
                    .getString(StringRes.no),
            )
            buttons.addDefaultButton(
                text = fragment.stringManager
                    .getString(StringRes.yes),
                onClick = {
                    onOptionOneClicked(fragment)
                },
            )
        }

        private fun onOptionOneClicked(fragment: OrderServiceFragment) {
            // selectOption gets index 1, skipped when routeAdapter is null.
            fragment.routeAdapter?.selectOption(zeroBasedIndex = 1)
        }

        private fun showLoadErrorSnack(
            fragment: OrderServiceFragment,
            snackDatasetBuilder: SnackDatasetBuilder,
        ) {
            // The message is the service error string from the fragment's string manager, and 0 is
            // passed as the duration.
            snackDatasetBuilder.setMessage(
                message = fragment.stringManager
                    .getString(StringRes.MESSAGE_SERVICE_ERROR),
            )
            snackDatasetBuilder.setDuration(duration = 0)
        }

        private fun showRetrySnack(
            fragment: OrderServiceFragment,
            snackDatasetBuilder: SnackDatasetBuilder,
        ) {
            // Same service error string and duration 0 as the load error snack.
            snackDatasetBuilder.setMessage(
                message = fragment.stringManager
                    .getString(StringRes.MESSAGE_SERVICE_ERROR),
            )
            snackDatasetBuilder.setDuration(duration = 0)
        }

        private fun openRequiredProfile(fragment: OrderServiceFragment, state: Banner?) {
            // The required-profile screen opens through the fragment's launcher, and no call is
            // made when that launcher is null. A null banner gives null data in the intent.
            fragment.requiredProfileLauncher?.launch(input = RequiredProfileActivity.createIntent(
                context = fragment.requireContext(),
                data = state?.toState(),
            ))
        }
