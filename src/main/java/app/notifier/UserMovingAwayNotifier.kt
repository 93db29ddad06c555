/*
 * Sends one dialog push when the user moves too far from a trip's first point. updateTrip is the
 * entry point. It checks the trip through TripRepository and awaits a location. It starts tracking
 * a trip only once the user is inside the create-order radius. Tracked trips live in a concurrent
 * map keyed by trip id. Each call rebuilds the entry and carries over the shown flag, and
 * handleDataset sends the dialog when the distance exceeds the max distance. Limits come once,
 * lazily, from a JSON system parameter.
 */
package app.notifier

import app.push2.DialogPushFactory
import app.push2.SendPushMessageUseCase
import app.settings2.ListParameters
import app.strings.StringManager
import com.google.gson.Gson
import javax.inject.Provider
import geo.GeoLocation
import geo.fastDistanceBetween
import json.JsonUtils
import location.LocationCenter
import push.DialogButton
import res.StringRes
import trips.TripRepository
import java.util.concurrent.ConcurrentHashMap

class UserMovingAwayNotifier(
    private val legacyUserMovingAwayNotifierLazy: Provider<TripRepository>,
    private val stringManagerLazy: Provider<StringManager>,
    private val locationCenterLazy: Provider<LocationCenter>,
    private val createSimplePushMessageUseCaseLazy: Provider<DialogPushFactory>,
    private val savePushMessageUseCaseLazy: Provider<SendPushMessageUseCase>,
    private val getObjectSystemParameterProviderLazy: Provider<ListParameters>,
) {

    /**
     * Each Provider is resolved only on first access, then cached for this instance.
     */
    private val legacyNotifier by lazy { legacyUserMovingAwayNotifierLazy.get() }

    private val stringManager by lazy { stringManagerLazy.get() }

    private val locationCenter by lazy { locationCenterLazy.get() }

    private val createSimplePushUseCase by lazy { createSimplePushMessageUseCaseLazy.get() }

    private val savePushUseCase by lazy { savePushMessageUseCaseLazy.get() }

    private val objectSystemParameterProvider by lazy { getObjectSystemParameterProviderLazy.get() }

    /**
     * An entry exists only after the user was inside the create-order radius, and it is removed
     * when the trip stops qualifying.
     */
    private val datasets = ConcurrentHashMap<Long, NotifierDataset>()

    /**
     * Parsed once on first access, so later parameter changes are not picked up by this instance.
     */
    private val settings by lazy { provideSettings() }

    // Falls back to zero limits when the parameter is missing or cannot be parsed.
    private fun provideSettings(): NotifierSettings {
        val objectSystemParameterProvider = objectSystemParameterProvider

        val gson = Gson()

        // Any exception while fetching or parsing, or a null parse result, yields the all-zero
        // defaults.
        return runCatching {
            val settingsJson = objectSystemParameterProvider.getParameter("ORDER_USER_MOVING_AWAY_FROM_FIRST_POINT")

            val typeToken = SettingsTypeToken()

            gson.fromJson<NotifierSettings>(JsonUtils.parse(settingsJson), typeToken.type)
        }.getOrNull() ?: NotifierSettings.createDefault()
    }

    /**
     * Builds a localized dialog with a confirm button and a cancel button, then sends it as a push
     * tied to the trip id.
     */
    private suspend fun showMovingAwayDialog(tripId: Long) {
        val dialogPushFactory = createSimplePushUseCase

        val stringManager = stringManager

        val title = stringManager.getString(StringRes.movingAwayDialogTitle)
        val message = stringManager.getString(StringRes.movingAwayDialogMessage)

        val buttons = buildList<DialogButton> {
            val dialogButton = DialogButton(
                value = stringManager.getString(StringRes.movingAwayDialogButton)
            )

            add(dialogButton)

            val cancelDialogButton = DialogButton(
                key = "BUTTON_CANCEL_CODE",
                value = stringManager.getString(StringRes.cancel),
                0
            )

            add(cancelDialogButton)
        }

        val pushMessage = dialogPushFactory.createDialogPush(
            orderId = tripId,
            title = title,
            message = message,
            messageType = "USER_MOVING_AWAY_DIALOG",
            buttons = buttons
        )

        savePushUseCase.sendMessage(pushMessage)
    }

    private suspend fun handleDataset(dataset: NotifierDataset): NotifierDataset {
        // Once sent, the dialog is not sent again while this trip's entry stays in the map.
        if (dataset.isDialogShown) {
            return dataset
        }

        val firstPointLocation = dataset.firstPointLocation
        val userLocation = dataset.userLocation

        val distance = firstPointLocation.fastDistanceBetween(userLocation)

        // A max distance of zero or less disables the check. With max 500, a distance of 620 sends
        // the dialog and returns a copy flagged as shown. A distance of 480 returns the dataset
        // unchanged.
        return if (settings.getMaxDistance() > 0) {
            if (distance > settings.getMaxDistance()) {
                showMovingAwayDialog(dataset.tripId)

                dataset.copy(isDialogShown = true)
            } else {
                dataset
            }
        } else {
            dataset
        }
    }

    /**
     * True only when the radius is positive and the user is strictly inside it; this gates when
     * tracking of a trip begins.
     */
    private fun isWithinMaxDistance(
        firstPointLocation: GeoLocation,
        userLocation: GeoLocation
    ): Boolean =
        if (settings.getCreateOrderRadius() > 0) {
            val distance = firstPointLocation.fastDistanceBetween(userLocation)

            distance < settings.getCreateOrderRadius()
        } else {
            false
        }

    suspend fun updateTrip(tripId: Long) {
        // Each early return drops the trip from tracking. A later qualifying call then starts with
        // the flag false again, so the dialog can be shown again.
        if (tripId <= 0L) {
            datasets.remove(tripId)

            return
        }

        // Acts only when exactly one pending item is reported.
        if (legacyNotifier.getPendingCount() != 1) {
            datasets.remove(tripId)

            return
        }

        if (!legacyNotifier.isTripActive(tripId)) {
            datasets.remove(tripId)

            return
        }

        // Used as the trip's first point. If this or the awaited location is null, the update is
        // skipped and any existing entry is kept.
        val firstPointLocation = legacyNotifier.getTripStatus(tripId)

        val userLocation = locationCenter.awaitLocation()

        if (firstPointLocation != null && userLocation != null) {
            // Trips already tracked update at any distance; new ones start only inside the radius.
            // The previous shown flag is carried over, so the dialog fires at most once per
            // tracking session.
            if (datasets[tripId] != null || isWithinMaxDistance(firstPointLocation, userLocation)) {
                datasets[tripId] = handleDataset(
                    NotifierDataset(
                        tripId = tripId,
                        firstPointLocation = firstPointLocation,
                        userLocation = userLocation,
                        isDialogShown = datasets[tripId]?.isDialogShown ?: false
                    )
                )
            }
        }
    }
}
