/*
 * Turns taps on route list items into confirmation dialogs, view-model calls and screen launches.
 * Most callbacks first show a confirmation dialog through RoutePointsHelper, and its confirm
 * lambda starts the real work in the shared coroutine scope. Item clicks branch on the point's
 * meta type: marketplace points check service availability and may show an address dialog,
 * delivery points add an options panel fragment, and any other point opens address search through
 * the optional launcher. The adapter is reached through a Ref holder, so the dialog's proceed
 * button uses whatever adapter the holder contains when it is pressed.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel
import com.priravik.priravik.feature.login.LoginActivity
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.dialog2.alertDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import res.StringRes
import route.RouteAdapter
import route.RouteAdapterItem
import app.strings.StringManager
import app.ui.commitDialog
import app.route.RoutePointsViewModel

class AdapterItemClick(
    private val scope: CoroutineScope,
    private val context: Context,
    private val stringManager: StringManager,
    private val viewModel: RoutePointsViewModel,
    private val actions: RoutePointsHelper.RoutePointActions?,
    private val launcher: ActivityLauncher<Intent>?,
    private val fragmentManager: FragmentManager,
    private val adapterRef: Ref.ObjectRef<RouteAdapter?>
) : RouteAdapter.Callbacks {

    /**
     * The title is fetched for this position before the dialog shows, and confirming opens details
     * for the same item and position.
     */
    override fun onItemClick(i: Int, item: RouteAdapterItem) {
        scope.launch {
            val title = viewModel.getRoutePointTitle(Integer.valueOf(i))
            RoutePointsHelper.showConfirmDialog(context, stringManager, title) {
                launchItemClickDetails(item, i)
            }
        }
    }

    /**
     * Nothing is removed unless the user confirms; the removal then runs in its own coroutine.
     */
    override fun onItemRemoveClick(i: Int, item: RouteAdapterItem) {
        RoutePointsHelper.showConfirmDialog(
            context,
            stringManager,
            stringManager.getString(StringRes.removePointConfirmation)
        ) {
            removeRoutePointAsync(i)
        }
    }

    /**
     * Unlike the click handlers, this opens the panel at once, with no confirmation and no
     * coroutine.
     */
    override fun onItemInserted(i: Int, item: RouteAdapterItem) {
        RoutePointsHelper.showBrariTixPanel(
            i, null,
            stringManager, scope, fragmentManager, viewModel, actions
        )
    }

    override fun onItemCommentClearClick(i: Int, item: RouteAdapterItem) {
        // actions is told first, if present, and then the point's text and both contact values are
        // cleared; with null actions only the view-model is changed.
        scope.launch {
            actions?.changePointComment(i)
            viewModel.setRoutePointText(i, null)
            viewModel.setRoutePointContact(i, null, null)
        }
    }

    override fun onItemAddClick(i: Int, item: RouteAdapterItem) {
        scope.launch {
            // The title is requested with a null position, unlike onItemClick, which passes the
            // index.
            val title = viewModel.getRoutePointTitle(null)
            RoutePointsHelper.showConfirmDialog(context, stringManager, title) {
                launchNonRoutePointAdd(item, i)
            }
        }
    }

    private fun launchNonRoutePointAdd(item: RouteAdapterItem, position: Int) {
        scope.launch {
            NonRoutePointAddCoroutine(
                actions,
                context,
                viewModel,
                position,
                item,
                launcher
            ).run()
        }
    }

    private fun launchItemClickDetails(item: RouteAdapterItem, position: Int) {
        scope.launch {
            // A null meta, a null type or any unmatched type string all fall through to the else
            // branch.
            when (item.routePoint.meta?.type) {
                "marketplace" -> {
                    // Opens the login screen when the check fails
                    if (!viewModel.isServicePointAvailable()) {
                        // If availability fails, login is started and the address dialog is
                        // skipped entirely.
                        context.startActivity(LoginActivity.createIntent(context))
                        return@launch
                    }
                    // The dialog appears only when an address is returned, and that address
                    // becomes its message; null shows nothing.
                    viewModel.getCurrentAddress(context)
                        ?.apply {
                            alertDialog { configureMessageDialog(this@apply, this) }
                                .commitDialog(fragmentManager, "FRAGMENT_DIALOG_TAG")
                        }
                    return@launch
                }
                "delivery" -> {
                    actions?.onAddPoint()
                    // onAddPoint has already run even when no panel comes back and no fragment is
                    // added.
                    viewModel.createDeliveryOptionsPanel(item.routePoint)
                        ?.let { panel: DeliveryOptionsPanel ->
                            fragmentManager.beginTransaction().run {
                                add(panel, "delivery")
                                // This commit is allowed even after the host's state has been
                                // saved, but then the transaction can be lost on restore.
                                commitAllowingStateLoss()
                            }
                        }
                    return@launch
                }
                else -> {
                    Intent(
                        context,
                        AddressSearchActivity::class.java
                    ).apply {
                        putExtras(viewModel.getSearchAddressDataBundle(context, position, item))
                        // With a null launcher the intent is built but never started, and
                        // openEditPointScreen below still runs.
                        launcher?.launch(this)
                    }
                    actions?.openEditPointScreen(position)
                    return@launch
                }
            }
        }
    }

    /**
     * The message is turned into a plain String, so any styling spans in the CharSequence are
     * dropped.
     */
    private fun configureMessageDialog(message: CharSequence, builder: DefaultDialogBuilder) {
        builder.message = message.toString()
        builder.configureButtons {
            configureDialogButtons(
                this
            )
        }
    }

    private fun configureDialogButtons(buttons: DialogButtonsBuilder) {
        // Cancel has no action attached; only proceed changes the adapter selection.
        buttons.addButton(stringManager.getString(StringRes.cancel))
        buttons.addDefaultButton(stringManager.getString(StringRes.proceed)) {
            resetAdapterSelection()
        }
    }

    private fun resetAdapterSelection() {
        // The holder is read when proceed is pressed, so an empty holder makes the button do
        // nothing beyond closing.
        val adapter = adapterRef.element
        if (adapter != null) {
            adapter.notifySelected(1)
        }
    }

    private fun removeRoutePointAsync(i: Int) {
        scope.launch {
            viewModel.removeRoutePoint(Integer.valueOf(i))
        }
    }
}
