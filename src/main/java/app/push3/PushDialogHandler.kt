/*
 * Shows push messages in whichever resumed activity is both a FragmentActivity and a
 * MessageListener. Each message is turned into a snack, toast, bottom sheet or alert dialog
 * according to its show type, then passed through the interceptors and handed to that listener.
 * Collection starts on resume, is cancelled on pause, and any dialog fragment under the shared tag
 * is dismissed on stop. The single dialogJob field holds the only active collector. Button, cancel
 * and dismiss callbacks delete the stored message by its uuid.
 */
package app.push3

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import analytics2.AnalyticsEvent2
import analytics2.EventHandler

import app.messages.DialogHandler
import app.messages.MessageListener
import app.messages.UiMessage

import app.push.PushDialogUseCase

import app.push2.DeletePushMessageByUuidUseCase
import app.push2.PushMessageStatusUseCase

import app.text.openDeepLink

import buildconfig.BuildConfiguration

import dialog.AlertDialogButtons
import dialog.AlertDialogButtons.AlertButton.ButtonStyle
import dialog.AlertDialogOptions
import dialog.Dialog2
import dialog.DialogContent

import push.DialogButton
import push.PushMessage
import push.PushMessageParams
import push.isEmpty

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Interceptors run in the iteration order of the injected set, and each one sees the result of the
 * one before it.
 */
class PushDialogHandler(
    private val context: Context,
    private val scope: CoroutineScope,
    private val interceptors: Set<@JvmSuppressWildcards DialogHandler>,
    private val analytics: EventHandler,
    private val buildConfiguration: BuildConfiguration,
    private val deletePushMessageByUuidUseCase: DeletePushMessageByUuidUseCase,

    private val getPushDialogUseCase: PushDialogUseCase,
    private val setPushMessageStatusUseCase: PushMessageStatusUseCase,
) {

    /**
     * This is the flow collector for the current foreground listener. Only the latest job is kept,
     * and each start cancels the previous one first.
     */
    private var dialogJob: Job? = null

    companion object {
        /**
         * The bottom sheet and alert dialog messages share this tag, and dismissPushDialog finds
         * the fragment to close by it.
         */
        private const val PUSH_FRAGMENT_DIALOG_TAG = "PushDialogTag"
    }

    /**
     * Callbacks are registered only when the injected context is an Application. With any other
     * context nothing in this class ever starts collecting.
     */
    init {
        (context as? Application)?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            // A resumed FragmentActivity that also implements MessageListener starts observation.
            // An activity that fails either check cancels any running collector, so messages never
            // go to the wrong screen.
            override fun onActivityResumed(activity: Activity) {
                (activity as? FragmentActivity)?.let {
                    (activity as? MessageListener)?.let(::startObservePushDialogs) ?: run {
                        cancelDialogJob()
                    }
                } ?: cancelDialogJob()
            }

            // Pausing stops collection, so messages that arrive while no activity is in front are
            // not handed to a backgrounded listener.
            override fun onActivityPaused(activity: Activity) {
                cancelDialogJob()
            }

            // After onStop the fragment state may already be saved, so the dialog is dismissed
            // with state loss allowed instead of committing a normal transaction.
            override fun onActivityStopped(activity: Activity) {
                (activity as? FragmentActivity)?.let { dismissPushDialog(it) }
            }

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {
            }
        })
    }

    /**
     * A null message gives null. Otherwise the content comes from the first match in this order:
     * no params, then the html block, then the custom header, then the default. The returns inside
     * the let blocks leave this whole function.
     */
    private fun createNotification(pushMessage: PushMessage?): DialogContent? {
        return pushMessage?.let { push ->
            val message = push.message

            // Without params there is no header, so the dialog gets an empty title but keeps the
            // message, buttons and options.
            val params = push.params ?: return DialogContent.Default(
                title = "",
                message = message,
                buttons = createButtons(push),
                options = createOptions(push)
                )

            val header = params.header.orEmpty()

            // A present html block or custom header decides the dialog; without usable content nothing is shown
            params.htmlContent?.takeUnless { it.isEmpty() }
                ?.let { html ->
                    val htmlContent = html.content.orEmpty()
                    val htmlUrl = html.source.orEmpty()
                    // Inline html content wins over a source URL. If the html block is non-empty
                    // but both are blank, for example content "" and source " ", the function
                    // returns null and the custom header is never tried.
                    return when {
                        htmlContent.isNotBlank() ->
                            DialogContent.WithHtmlContent(
                                title = header,
                                htmlContent = htmlContent,
                                buttons = createButtons(push),
                                options = createOptions(push))

                        htmlUrl.isNotBlank() ->
                            DialogContent.WithHtmlUrl(
                                title = header,
                                htmlUrl = htmlUrl,
                                buttons = createButtons(push),
                                options = createOptions(push))

                        else -> null
                    }
                }
                    ?: params.customHeader?.takeUnless { it.isEmpty() }
                        ?.let { customHeader ->
                            val icoUrl = customHeader.icoUrl.orEmpty()
                            val headerUrl = customHeader.imgUrl.orEmpty()
                            val bgColor = customHeader.bgColor.orEmpty()
                            val headerLabelId = customHeader.text.orEmpty()
                            // The icon URL wins over the image URL, which wins over the background
                            // colour. If all three are blank, null is returned and the default
                            // dialog is not used.
                            return when {
                                icoUrl.isNotBlank() ->
                                    DialogContent.WithHeaderIcon(
                                        headerIconUrl = icoUrl,
                                        title = header,
                                        message = message,
                                        buttons = createButtons(push),
                                        options = createOptions(push))

                                headerUrl.isNotBlank() ->
                                    DialogContent.WithHeaderImage(
                                        headerImageUrl = headerUrl,
                                        headerImageText = headerLabelId,
                                        title = header,
                                        message = message,
                                        buttons = createButtons(push),
                                        options = createOptions(push))

                                bgColor.isNotBlank() ->
                                    DialogContent.WithHeaderBackground(
                                        headerBackgroundColor = bgColor,
                                        headerBackgroundText = headerLabelId,
                                        title = header,
                                        message = message,
                                        buttons = createButtons(push),
                                        options = createOptions(push))

                                else ->
                                    null
                            }
                        }
                        ?: DialogContent.Default(
                            title = header,
                            message = message,
                            buttons = createButtons(push),
                            options = createOptions(push))
        }
    }

    /**
     * A bottom sheet shows only the first button. Its title and image come from the params header
     * and the custom header image URL, and each falls back to empty text.
     */
    private fun createBottomSheetDataset(pushMessage: PushMessage?): Dialog2? {
        return pushMessage?.let { push ->
            val pushButtons = createButtons(push)
            // This button's onClick comes from createButtons, so pressing it also tracks the
            // click, deletes the message and opens its link or records the press.
            val suspensionButton = pushButtons.buttons.firstOrNull()
            Dialog2.DefaultDialog(
                imageUrl = push.params?.customHeader?.imgUrl.orEmpty(),
                title = push.params?.header.orEmpty(),
                message = push.message,
                button = suspensionButton?.text.orEmpty(),
                onClick = {
                    if(push.messageType == "SUGGEST_ADD_BANK_CARD") analytics.onEvent(AnalyticsEvent2("bSuggestAddBankCard"))
                    suspensionButton?.onClick?.invoke()
                },
                onShow = {
                    if(push.messageType == "SUGGEST_ADD_BANK_CARD") analytics.onEvent(AnalyticsEvent2("wSuggestAddBankCard"))
                },
                onDismiss = {
                    if(push.messageType == "SUGGEST_ADD_BANK_CARD") analytics.onEvent(AnalyticsEvent2("wSuggestAddBankCardClosed"))
                },
                onCancel = {
                    deletePushMessageByUuidUseCase(push.uuid)
                }
            )
        }
    }

    /**
     * Each dialog button entry becomes one alert button that dismisses on click. A null entry
     * becomes a button with empty code and text and normal style, and its click skips tracking.
     */
    private fun createButtons(pushMessage: PushMessage) = AlertDialogButtons(
        style = AlertDialogButtons.ButtonLayout.GridLayout,
        buttons = pushMessage.params?.dialogButtons.orEmpty().map { button: DialogButton? ->
            AlertDialogButtons.AlertButton(
                code = button?.key.orEmpty(),
                text = button?.value.orEmpty(),
                dismissOnClick = true,
                style = when (button?.type) {
                    // Type 0 maps to the accent style and type 1 to outlined. Any other value,
                    // null included, gives the normal style.
                    0 -> ButtonStyle.AccentStyle
                    1 -> ButtonStyle.OutlinedStyle
                    else -> ButtonStyle.NormalStyle
                },
                onClick = {
                    button?.let { trackButtonClick(pushMessage, button) }
                    deletePushMessageByUuidUseCase(pushMessage.uuid)
                    when {
                        // Deletion has already happened by this point. A non-blank URL opens a
                        // deep link, inside the app unless isInside is false. Otherwise the press
                        // is recorded with the button key and the params data.
                        button?.url.orEmpty().isNotBlank() ->
                            openDeepLink(
                                context = context,
                                url = button?.url.orEmpty(),
                                applicationId = buildConfiguration.packageName,
                                inside = button?.isInside ?: true)

                        else ->
                            setPushMessageStatusUseCase.recordButtonPress(
                                pushMessage = pushMessage,
                                buttonKey = button?.key.orEmpty(),
                                buttonData = pushMessage.params?.data.orEmpty()
                            )
                    }
                })
        })

    /**
     * The dialog cannot be cancelled by the user, but if a cancel does reach onCancel the message
     * is still deleted.
     */
    private fun createOptions(pushMessage: PushMessage) = AlertDialogOptions(
        cancellable = false,
        onCancel = {
            deletePushMessageByUuidUseCase(pushMessage.uuid)
        })

    /**
     * If no fragment has the tag, or it is not a DialogFragment, nothing happens.
     */
    private fun dismissPushDialog(activity: FragmentActivity) {
        (activity.supportFragmentManager.findFragmentByTag(PUSH_FRAGMENT_DIALOG_TAG)
                as? DialogFragment)?.dismissAllowingStateLoss()
    }

    private suspend fun showPushDialog(supportPushDialog: MessageListener, pushMessage: PushMessage) {
        val showType = pushMessage.params?.showType
        // With no params or no ttl, zero is passed as the lifetime.
        val ttl = pushMessage.params?.ttl ?: 0
        // Every branch can produce null, and a null message is never delivered.
        var message: UiMessage? = when (showType) {
            is PushMessageParams.ShowType.Snack -> {
                (createNotification(pushMessage) as? DialogContent.Default)?.let { content ->
                    UiMessage.Snack(
                        source = pushMessage,
                        text = content.message,
                        buttonText = content.buttons.buttons.firstOrNull()?.text.orEmpty(),
                        ttlSeconds = ttl,
                        onButtonClick = content.buttons.buttons.firstOrNull()?.onClick ?: {
                            // If there are no buttons, pressing the snack action still deletes the
                            // message.
                            deletePushMessageByUuidUseCase(pushMessage.uuid)
                        },
                        onDismissed = {
                            deletePushMessageByUuidUseCase(pushMessage.uuid)
                        }
                    )
                }
            }

            is PushMessageParams.ShowType.Toast2 -> {
                // A blank text gives no toast. The message is deleted once the toast is shown, not
                // when it is tapped.
                pushMessage.message.takeIf { it.isNotBlank() }
                    ?.let { msg ->
                        UiMessage.Toast(
                            source = pushMessage,
                            text = msg,
                            onShown = {
                                deletePushMessageByUuidUseCase(pushMessage.uuid)
                            }
                        )
                    }
            }

            is PushMessageParams.ShowType.BottomSheet -> {
                // The bottom sheet is tied to the shared tag, so stopping the activity dismisses
                // it along with any alert dialog.
                createBottomSheetDataset(pushMessage = pushMessage)
                    ?.let { dataset ->
                        UiMessage.BottomSheet(
                            source = pushMessage,
                            dataset = dataset,
                            ttlSeconds = ttl,
                            dialogTag = PUSH_FRAGMENT_DIALOG_TAG
                        )
                    }
            }

            else -> {
                // A null show type, or any type not listed above, falls back to an alert dialog
                // built from createNotification.
                createNotification(pushMessage)
                    ?.let { notification ->
                        UiMessage.AlertDialog(
                            source = pushMessage,
                            dataset = notification,
                            ttlSeconds = ttl,
                            dialogTag = PUSH_FRAGMENT_DIALOG_TAG
                        )
                    }
            }
        }

        // Each interceptor may replace the message or drop it by returning null
        interceptors.forEach {
            // Once an interceptor returns null, the later interceptors are not called and nothing
            // is shown.
            message = message?.let { msg -> it.show(msg) }
        }

        // Delivery happens on the collector's coroutine, once for each message that survives the
        // interceptors.
        message
            ?.let { supportPushDialog.onMessage(it) }
    }

    /**
     * Inside the launched coroutine, the old collector is cancelled before the new one is stored.
     * The new collection runs in the same scope, so the interval between two resumes never leaves
     * two collectors tracked.
     */
    private fun startObservePushDialogs(d: MessageListener) {
        scope.launch {
            dialogJob?.cancel()
            dialogJob = getPushDialogUseCase
                .collectPushDialogs()
                .onEach { message -> showPushDialog(d, message) }
                .launchIn(scope)
        }
    }

    /**
     * The reference is kept after cancelling. The next start cancels it again, which has no
     * further effect.
     */
    private fun cancelDialogJob() {
        dialogJob?.cancel()
    }

    /**
     * A null button type is reported as "0". For example, a button with key "ok" and no type sends
     * button "ok" and button_type "0", together with the message id, type and channel name.
     */
    private fun trackButtonClick(pushMessage: PushMessage, button: DialogButton) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bNotification",
                params = mapOf(
                    "button" to button.key.orEmpty(),
                    "id" to pushMessage.messageId.orEmpty(),
                    "code" to pushMessage.messageType.orEmpty(),
                    "channel" to pushMessage.channel.name,
                    "button_type" to (button.type ?: 0).toString(),
                ),
            )
        )
    }
}
