/*
 * Builds the text shown around a ride: route point descriptions and titles, terms links, arrival
 * times, low battery and volume warnings, and merged option lists. It also inlines icons and a
 * rendered number plate into HTML text by putting ImageSpans over placeholder tokens. Its
 * functions are stateless and share no state; each reads only its arguments, resources and device
 * readings. Most text functions take a Context for string resources and return an empty result or
 * null when the context or ride is missing. Failures in rendering or lookup are logged through
 * logSevereError, and a fallback value is returned instead of the exception.
 */
package com.priravik.priravik.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.provider.Settings
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.buildUrl
import com.priravik.tools.DeviceInfo
import com.priravik.tools.StringExtension
import app.decoration.PlateRenderer
import icons.IconResources
import geo.GeoLocation
import app.applinks.AppUtils
import app.logging3.logSevereError
import app.login4.AlertLevels
import app.login4.LoginData
import util.DigitConverter
import util.FeatureFlags
import app.place.RouteAddress
import app.ride.model.AllowedChangesResponse
import app.ride.model.OrderStatus
import app.ride.model.Plate
import route.RouteAdapterItem
import route.RouteAdapterOptions
import app.routepoint.RoutePoint
import strings.StringRes
import app.ui.dpToPxInt
import kotlin.math.abs

object RideTextHelper {

    /**
     * Returns a description for one route point: the point comment plus contact name and phone
     * from the delivery data, with the meet hint as the last fallback.
     */
    fun getRoutePointAddress(
        deliveryInfo: DeliveryInfo?,
        point: RoutePoint?,
        pointIndex: Int
    ): String? {
        val description: String? = when {
            point != null && deliveryInfo != null -> {
                when (pointIndex) {
                    // Index 0 is treated as the pickup, so the sender's contact is used; every
                    // later index asks for the receiver at that same index.
                    0 -> StringExtension.joinIgnoreIfEmpty(", ",
                        point.pointData?.comment,
                        deliveryInfo.sender?.name,
                        deliveryInfo.sender?.phone
                    )
                    else -> {
                        // When there is no receiver at this index, or the joined text is empty,
                        // the bare point comment is used instead.
                        deliveryInfo.getReceiverAt(pointIndex)?.let {
                            StringExtension.joinIgnoreIfEmpty(
                                ", ",
                                point.pointData?.comment,
                                it.name,
                                it.phone
                            )
                        }?.takeIf { it.isNotEmpty() }
                            ?: point.pointData?.comment
                    }
                }
            }
            else -> point?.pointData?.comment
        }
        // A blank description, for example one made only of spaces, also falls through to
        // meta.meetHint, which may itself be null.
        return if (!description.isNullOrBlank()) description else point?.meta?.meetHint
    }

    /**
     * Builds the HTML terms sentence with links to the service rules and the privacy policy,
     * preferring the URLs from loginData over the built-in ones.
     */
    fun getTermsText(
        context: Context?,
        loginData: LoginData?,
        isMaximApp: Boolean,
        localeServerCode: String
    ): Spanned? {
        // A null context gives an empty span, not null, so callers can assign the result directly.
        return if (context == null) {
            SpannableString("")
        } else try {
            if (loginData != null) {
                val serviceRules = StringBuilder()
                var textRules = ""
                val privacyPolicy = StringBuilder()
                var textPolicy = ""
                if (loginData.serviceRulesUrl.isNotEmpty()) {
                    serviceRules.append(loginData.serviceRulesUrl)
                    textRules = context.getString(StringRes.text_terms_rule)
                }
                if (loginData.privacyPolicyUrl.isNotEmpty()) {
                    privacyPolicy.append(loginData.privacyPolicyUrl)
                    textPolicy = context.getString(StringRes.text_terms_policy)
                }
                var text: String
                // With both URLs present the two-link template is used. With only one present, the
                // simple template links that URL with its matching label. With neither, the simple
                // template gets an empty URL and the rules label.
                if (serviceRules.isNotEmpty() && privacyPolicy.isNotEmpty()) {
                    text = String.format(
                        context.getString(StringRes.template_terms_template),
                        String.format(context.getString(StringRes.template_terms_link), loginData.serviceRulesUrl, context.getString(StringRes.text_terms_rule)),
                        String.format(context.getString(StringRes.template_terms_link), loginData.privacyPolicyUrl, context.getString(StringRes.text_terms_policy))
                    )
                } else {
                    text = String.format(
                        context.getString(StringRes.template_terms_template_simple),
                        String.format(context.getString(StringRes.template_terms_link), if (serviceRules.isNotEmpty()) serviceRules.toString() else if (privacyPolicy.isNotEmpty()) privacyPolicy.toString() else "", if (serviceRules.isNotEmpty()) textRules else if (privacyPolicy.isNotEmpty()) textPolicy else context.getString(StringRes.text_terms_rule))
                    )
                }
                StringExtension.fromHtml(text)
            } else if (isMaximApp) {
                StringExtension.fromHtml(
                    String.format(
                        context.getString(StringRes.template_terms_template),
                        String.format(context.getString(StringRes.template_terms_link), "http://rides.example/$localeServerCode/term/offer/", context.getString(StringRes.text_terms_rule)),
                        String.format(context.getString(StringRes.template_terms_link), "http://rides-app.example/$localeServerCode/privacy/", context.getString(StringRes.text_terms_policy))
                    )
                )
            } else {
                SpannableString("")
            }
        } catch (ex: Throwable) {
            // Any failure, such as a template whose placeholders do not match the arguments, is
            // logged, and empty text is shown.
            logSevereError(this, ex)
            SpannableString("")
        }
    }

    /**
     * Returns a prompt and a volume panel intent when an active, not yet started ride may be
     * missed because the sound is low; otherwise it returns null.
     */
    fun volumeSettingsPrompt(context: Context, ride: OrderStatus?, levels: AlertLevels): Pair<String, Intent>? {
        // Rides that are closed, cancelled or already in progress need no alert, so no prompt is
        // offered.
        if (ride == null || ride.isClosed || ride.isClosedCancelled() || ride.isInProgress()) return null
        // Settings.Panel.ACTION_VOLUME exists only from Android 10 (API 29), so older devices
        // never get the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (DeviceInfo.getVolumeLevel(context) <= levels.lowVolumeLevel) {
                val intent = Intent(Settings.Panel.ACTION_VOLUME)
                // Returning the intent only when some activity resolves it keeps the caller from
                // starting an unhandled intent.
                if (intent.resolveActivity(context.packageManager) != null) {
                    return Pair(context.getString(StringRes.text_turn_sound_up), intent)
                }
            }
        }
        return null
    }

    /**
     * Picks the low battery or low volume warning for a pending ride, or an empty string when
     * neither applies.
     */
    fun getLowLevelWarning(context: Context, ride: OrderStatus?, levels: AlertLevels): String {
        return if (ride == null || ride.isClosed || ride.isClosedCancelled() || ride.isInProgress()) ""
        else if (DeviceInfo.getBatteryLevel(context) <= levels.lowBatteryLevel && DeviceInfo.getVolumeLevel(context) <= levels.lowVolumeLevel) {
            context.getString(StringRes.text_battery_and_volume_low)
        } else if (DeviceInfo.getBatteryLevel(context) <= levels.lowBatteryLevel) {
            context.getString(StringRes.text_battery_low)
        } else if (DeviceInfo.getVolumeLevel(context) <= levels.lowVolumeLevel) {
            context.getString(StringRes.text_volume_low)
        } else ""
    }

    // The status holds two variants separated by "|||": one with the minutes placeholder and one for when the driver is close
    @JvmStatic fun getDriverArrivalStatus(status: String, expectedArrivalTime: Long, minutesToPromptDriverInPlace: Int): String {
        var result = status
        // Without the separator, split yields one element and the status is returned unchanged.
        val orderStatus = status.split("|||")
        if (orderStatus.size > 1) {
            // whole minutes, rounded up
            val diffTime = expectedArrivalTime / 1000 / 60 + if (expectedArrivalTime / 1000 % 60 > 0) 1 else 0
            // Persian digits replace the Western ones only when the feature flag is on.
            result = if (diffTime > minutesToPromptDriverInPlace) orderStatus[0].replace("#minutes_to_driver_in_place#", if (FeatureFlags.isPersianDigitsEnabled()) DigitConverter.toPersianDigits(diffTime.toString()).toString() else diffTime.toString())
            else orderStatus[1]
        }
        return result
    }

    @JvmStatic fun minutesOverThreshold(expectedArrivalTime: Long, minutesToRemark: Int): Int {
        // For example, 301000 ms rounds up to 6 minutes. With a threshold of 5 this returns 6, and
        // with 6 or more it returns 0.
        val time = expectedArrivalTime / 1000 / 60 + if (expectedArrivalTime / 1000 % 60 > 0) 1 else 0
        return if (time > minutesToRemark) time.toInt() else 0
    }

    /**
     * Combines the order's services with the received ones: every received service is kept, and
     * order services are added only when no received service has the same id.
     */
    fun mergeServices(orderServicesList: List<Option>?, receivedServicesList: List<Option>?): List<Option>? {
        // When one side is null or empty, the other list is returned as given, even if it is null
        // too.
        if (orderServicesList.isNullOrEmpty()) return receivedServicesList
        if (receivedServicesList.isNullOrEmpty()) return orderServicesList

        // A HashSet also collapses entries that are equal under Option's equals and hashCode, and
        // the result follows set iteration order, not input order.
        val options = HashSet<Option>(receivedServicesList)
        for (option in orderServicesList) {
            var foundId = false
            for (item in receivedServicesList) {
                if (option.id == item.id) foundId = true
            }
            if (!foundId) options.add(option)
        }
        return ArrayList<Option>(options)
    }

    /**
     * Rebuilds the option list in the order of orderOptionsList, replacing each entry with its
     * received counterpart when one matches by id.
     */
    fun mergeOptions(orderOptionsList: List<Option>?, receivedOptionsList: List<Option>?, includeNotResued: Boolean): List<Option>? {
        // The early returns hand back mutable copies, so the caller may change them without
        // touching the inputs.
        if (orderOptionsList.isNullOrEmpty()) return receivedOptionsList?.toMutableList()
        if (receivedOptionsList.isNullOrEmpty()) return orderOptionsList!!.toMutableList()

        val options = ArrayList<Option>()
        for (option in orderOptionsList) {
            var foundId = false
            for (item in receivedOptionsList) {
                // A received option with useNoRepeat of 1 or more matches only when
                // includeNotResued is true. Otherwise the order option is kept as it was. Each
                // matching received item adds its own entry, so duplicate ids on the received side
                // produce duplicate entries.
                if (option.id == item.id && (includeNotResued || item.useNoRepeat < 1)) {
                    // For "list" options, the received version is taken only when
                    // AppUtils.sameElements reports the same list contents; otherwise the order's
                    // version is kept.
                    if ("list" == option.type) {
                        if (AppUtils.sameElements(option.list, item.list)) {
                            options.add(item)
                        } else {
                            options.add(option)
                        }
                    } else {
                        options.add(item)
                    }
                    foundId = true
                }
            }
            if (!foundId) {
                options.add(option)
            }
        }
        // Received options whose ids are absent from the order list are dropped.
        return options
    }

    /**
     * Formats the time until arrival as "arrival in N minutes", "arrive now" or "late by N
     * minutes", rounding partial minutes.
     */
    fun formatArrivalTime(context: Context, diffTimeMillis: Long): String {
        // Division truncates toward zero, and the round-up applies only to positive remainders. So
        // -90000 ms gives -1 minute ("late", shown as 1), while -30000 ms gives 0 ("arrive now").
        var time = diffTimeMillis / 1000 / 60 + if (diffTimeMillis / 1000 % 60 > 0) 1 else 0
        var arrivalTime: String

        if (time > 0) {
            arrivalTime = context.getString(StringRes.text_arrival)
        } else if (time == 0L) {
            arrivalTime = context.getString(StringRes.text_arrive_now)
            return arrivalTime
        } else {
            arrivalTime = context.getString(StringRes.text_late)
        }
        // The sign has already chosen the prefix, so only the magnitude is printed.
        time = abs(time)
        arrivalTime = "$arrivalTime " + context.getString(StringRes.text_remaining_minutes, if (FeatureFlags.isPersianDigitsEnabled()) DigitConverter.toPersianDigits(time.toString()).toString() else time.toString())
        return arrivalTime
    }

    /**
     * Returns the advertising id, or null when there is no context, when AppUtils disallows it, or
     * when the lookup fails.
     */
    fun getAdvertisingId(context: Context?): String? {
        var id: String? = null
        if (context != null) {
            if (AppUtils.isAdvertisingIdAllowed(context)) {
                try {
                    // The Play services lookup blocks and must be called off the main thread; any
                    // exception it throws is logged, and null is returned.
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    id = adInfo.id
                } catch (ex: Throwable) {
                    logSevereError(this, ex)
                }
            }
        }
        return id
    }

    /**
     * Turns route points into adapter items with a title, removal permission and autocomplete
     * flag. A point that follows one still loading is left out.
     */
    fun buildRouteItems(context: Context?,
                        allowedChanges: AllowedChangesResponse?,
                        routePoints: List<RoutePoint>,
                        userPlaceId: Int?,
                        deliveryInfo: DeliveryInfo?,
                        itemHandler: ((Int, RouteAdapterItem) -> Unit)?
    ) : Pair<List<RouteAdapterItem>, RouteAdapterOptions> {
        val items = mutableListOf<RouteAdapterItem>()
        var skip = false
        // The skip flag carries the decision from one iteration to the next, so points must be
        // visited in order.
        routePoints.forEachIndexed { pointIndex, _point ->

            if (!skip) {

                // True when changes are allowed, or no rules were given, and the next point exists
                // but has no pointData yet. The lambda is called at once, and run returns its
                // Boolean unchanged.
                val nextPointLoading = {
                    if (allowedChanges == null || allowedChanges.isChangeAllowed == true) {
                        if (routePoints.size > pointIndex + 1) {
                            routePoints.elementAtOrNull(pointIndex+1)?.pointData == null
                        } else false
                    } else false
                }().run { this }

                // Without pointData, meta.title is used even when empty, and index 1 is always
                // "to". With pointData, an empty title falls back. There, index 1 is "to" only if
                // it is among the last two points. With 4 points, index 1 becomes "in".
                fun pointTitle(): String? {
                    return if (_point.pointData == null) {
                        _point.meta?.title ?: when (pointIndex) {
                            0 -> context?.getString(StringRes.text_route_point_from)
                            1 -> context?.getString(StringRes.text_route_point_to)
                            else -> if (pointIndex == routePoints.size-1 || pointIndex == routePoints.size-2) {
                                context?.getString(StringRes.text_route_point_to)
                            } else {
                                context?.getString(StringRes.text_route_point_in)
                            }
                        }
                    } else {
                        _point.meta?.title.takeIf { !it.isNullOrEmpty() } ?: when (pointIndex) {
                            0 -> context?.getString(StringRes.text_route_point_from)
                            else -> if (pointIndex == routePoints.size-1 || pointIndex == routePoints.size-2) {
                                context?.getString(StringRes.text_route_point_to)
                            } else {
                                context?.getString(StringRes.text_route_point_in)
                            }
                        }
                    }
                }

                val title = pointTitle()

                // Points without data can never be removed. The first point defaults to not
                // removable. Other points use the allowedChanges flags first, then
                // meta.isRemovable, and are otherwise removable.
                fun canRemovePoint(): Boolean {
                    return when {
                        _point.pointData == null -> false
                        pointIndex == 0 -> allowedChanges?.isChangeAllowedFirst?:_point.meta?.isRemovable?:false
                        pointIndex == 1 && pointIndex == routePoints.size-1 && !nextPointLoading -> allowedChanges?.isChangeAllowedLast?:allowedChanges?.isChangeAllowedMiddle?:_point.meta?.isRemovable?:true
                        else -> allowedChanges?.isChangeAllowedMiddle?:_point.meta?.isRemovable?:true
                    }
                }
                // Autocomplete needs meta with a non-null type other than "point", and
                // isVisibleForCreateDisabled must not be true.
                val autocomplete = _point.meta?.isVisibleForCreateDisabled != true && _point.meta?.let { it.type != null && it.type != "point" } == true
                // For example, with 3 points where point 1 has neither data nor meta and changes
                // are allowed, item 0 gets skip = true, and point 1 produces no item.
                skip = nextPointLoading && routePoints.getOrNull(pointIndex+1)?.meta == null && routePoints.size > 2
                // The point is cloned, so adapter edits do not change the caller's route list.
                val adapterItem = RouteAdapterItem(title, _point.clone(), false, canRemovePoint(),autocomplete, skip)
                // The handler sees the original route index, which after a skip no longer matches
                // the item's position in items.
                itemHandler?.invoke(pointIndex, adapterItem)
                items.add(adapterItem)
            } else {
                // only the single point following a loading one is left out
                skip = false
            }
        }

        return Pair(items, RouteAdapterOptions(userPlaceId, null, deliveryInfo))
    }

    /**
     * Builds the marketplace URL for a tariff, taking the delivery time and place from the second
     * route address.
     */
    fun buildTariffQuery(tariff: Tariff?,
                         phoneId: Long,
                         userName: String?,
                         cityName: String?,
                         points: List<RouteAddress>?,
                         localeServerCode: String): String? {
        val routeAddress = points?.elementAtOrNull(1)
        val dateTime = routeAddress?.localDeliveryTime?.toString()
        // A missing coordinate component becomes 0.0, while a missing second address leaves the
        // place null.
        val deliveryPlace = routeAddress?.let { GeoLocation(it.coordinate?.latitude ?: 0.0, it.coordinate?.longitude ?: 0.0) }
        // Returns null when there is no tariff or the tariff has no marketPlaceMeta.
        return tariff?.marketPlaceMeta?.let { it.buildUrl(
            phoneId,
            userName,
            dateTime,
            deliveryPlace,
            cityName,
            localeServerCode)}
    }

    /**
     * Replaces the first "#Calsavo#" token in the HTML message with the icon, scaled to sizePx in
     * height.
     */
    fun withCalsavoIcon(context: Context, msg: String?, sizePx: Float): Spanned {
        val text = StringExtension.fromHtml(msg?:"")
        val spannable = SpannableStringBuilder(text)
        val calsavoPoint = "#Calsavo#"

        try {
            val drawable = ContextCompat.getDrawable(context, IconResources.ic_calsavo)
            drawable?.let { d ->
                val factor = sizePx / d.intrinsicHeight
                val width = (factor * d.intrinsicWidth).toInt()
                d.setBounds(0, 0, width, sizePx.toInt())

                // The index is searched in the same text the builder was made from, so span
                // offsets line up. Later tokens stay as plain text.
                val index = text.toString().indexOf(calsavoPoint)
                if (index != -1) {
                    val span = ImageSpan(d)
                    spannable.setSpan(
                        span,
                        index,
                        index + calsavoPoint.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } catch (ex: Throwable) {
            // On failure the text is still returned, with the token unreplaced.
            logSevereError(this, ex)
        }

        return spannable
    }

    /**
     * Replaces every "#maximpremrub#" token with a square premium icon of sizePx, aligned to the
     * text baseline.
     */
    fun withPremiumRubIcon(context: Context?, msg: String?, sizePx: Float): Spanned {
        val text = StringExtension.fromHtml(msg?:"")
        val spannable = SpannableStringBuilder(text)
        val maximPremRubPoint = "#maximpremrub#"

        if (context != null) {
            try {
                val drawable = ContextCompat.getDrawable(context, IconResources.ic_premium_rub)
                drawable?.setBounds(0, 0, sizePx.toInt(), sizePx.toInt())

                var index = -1
                // A null drawable skips the loop, leaving the tokens as text. Each search starts
                // just past the previous match, and the loop ends at the first miss.
                while (drawable != null) {
                    index = text.toString().indexOf(maximPremRubPoint, if (index == -1) 0 else index + maximPremRubPoint.length)
                    if (index != -1) {
                        // All spans share one drawable instance, so they share its bounds.
                        val span = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
                        spannable.setSpan(
                            span,
                            index,
                            index + maximPremRubPoint.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    } else {
                        break
                    }
                }
            } catch (ex: Throwable) {
                logSevereError(this, ex)
                // On failure, a fresh builder without any spans is returned, so no partly applied
                // icons appear.
                return SpannableStringBuilder(text)
            }
        }

        return spannable
    }

    fun withPremiumRubIconDp(context: Context, msg: String?, sizeDp: Int): Spanned {
        // Converts the dp size with the context's display metrics before delegating.
        return withPremiumRubIcon(context, msg, context.dpToPxInt(sizeDp).toFloat())
    }

    /**
     * Replaces the first "#plate#" token with a bitmap rendered from the plate and vehicle photo.
     */
    fun withPlateImage(context: Context?, msg: String?, vehicleFullPhoto: Bitmap?, plate: Plate?): Spanned {
        // A null or blank message gives an empty result without any HTML parsing.
        if (msg.isNullOrBlank()) return SpannableStringBuilder()
        val text = StringExtension.fromHtml(msg?:"")
        val spannable = SpannableStringBuilder(text)
        val platePoint = "#plate#"

        try {
            val index = text.toString().indexOf(platePoint)
            // Without a context, a plate or the token, the text is returned as parsed; a null
            // bitmap from the renderer also leaves the token as text.
            if (context != null && plate != null && index != -1) {
                val plateBitmap = PlateRenderer.renderPlate(context, vehicleFullPhoto, plate)
                if (plateBitmap != null) {
                    // The context turns the bitmap into a drawable using its resources, so the
                    // image is scaled for the display density.
                    val span = ImageSpan(context, plateBitmap)
                    spannable.setSpan(
                        span,
                        index,
                        index + platePoint.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }
        } catch (ex: Throwable) {
            logSevereError(this, ex)
        }

        return spannable
    }
}
