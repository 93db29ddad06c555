/*
 * A stateless singleton of Android helpers. They check device state (Play services, location
 * providers, keyguard, VPN, foreground process, top task), build strings (deep links, query URLs,
 * routes, parsed version numbers) and format dates. The date formatters read the default locale
 * and an optional time zone ID. formatDateTime and formatDayLabel both pass through private
 * formatDayMonth, which picks a word order per language and asks monthName for month names from
 * resources. isLocationEnabled and isAdvertisingIdAllowed depend on isGooglePlayServicesAvailable,
 * and many helpers return a fallback such as false, -1, "" or null instead of throwing.
 */
package app.applinks

import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Typeface
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.ContactsContract
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.StyleSpan
import android.transition.Fade
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.calendar.PersianDate
import util.DigitConverter
import util.FeatureFlags
import dates.DateFormats
import app.logging3.logSevereError
import app.resources.ArrayRes
import resources.StringRes
import app.text.removeDiacritics
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.priravik.tools.ContextWrapperExtension
import debugconfig.DebugOption
import debugconfig.EventLogger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object AppUtils {
    /**
     * A null context, a non-SUCCESS result or any Throwable from the Play services lookup yields
     * false.
     */
    fun isGooglePlayServicesAvailable(context: Context?, minGmsVersion: Int? = null): Boolean {
        if (context == null) {
            return false
        }
        return try {
            val instance = GoogleApiAvailability.getInstance()
            // With minGmsVersion given, the versioned overload checks against that minimum; when
            // it is null, let is skipped and the elvis falls back to the plain check.
            val result = minGmsVersion?.let { instance.isGooglePlayServicesAvailable(context, it) }
                    ?: instance.isGooglePlayServicesAvailable(context)
            result == ConnectionResult.SUCCESS
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * The debug option returns true before any system service is touched, so tests can run without
     * real providers. A null context or missing LocationManager gives false.
     */
    fun isLocationEnabled(context: Context?, debugManager: EventLogger?): Boolean {
        val skipLocationAvailabilityCheck =
            debugManager?.readOption(DebugOption.SkipLocationAvailabilityCheckOption) == true
        if (skipLocationAvailabilityCheck) {
            return true
        }

        val locationManager =
            context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (locationManager != null) {
            val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // With Play services present, both GPS and network providers must be on; without them
            // either one is enough. For example, GPS on and network off gives false in the first
            // case and true in the second.
            return if (isGooglePlayServicesAvailable(context)) {
                gps && network
            } else {
                gps || network
            }
        }
        return false
    }

    fun hasFineLocationPermission(context: Context?): Boolean {
        context ?: return false
        return ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Any failure getting the service or reading its state is turned into false, as is a missing
     * KeyguardManager.
     */
    fun isKeyguardLocked(context: Context): Boolean {
        return kotlin.runCatching {
            val keyguardManager = ContextCompat.getSystemService(context, KeyguardManager::class.java)
            keyguardManager != null && keyguardManager.isKeyguardLocked
        }.getOrElse { false }
    }


    /**
     * Only the currently active network is inspected. If the service or its capabilities cannot be
     * read, the result is false rather than an exception.
     */
    fun isVpnConnected(context: Context): Boolean {
        val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
                ?: return false

        val activeNetwork = cm.activeNetwork
        val caps = cm.getNetworkCapabilities(activeNetwork) ?: return false

        return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }


    /**
     * Returns the original context when locale is null, when the wrapper returns null, or when
     * wrapping throws, so callers always get a usable Context.
     */
    fun withLocale(context: Context, locale: Locale?): Context {
        return kotlin.runCatching {
            if (locale != null) ContextWrapperExtension.wrap(context, locale) ?: context
            else context
        }.getOrElse { context }
    }

    fun buildDeepLink(action: String, appLink: String, params: Map<String, String>? = null): String {

        fun Map.Entry<String, String>.format() = "$key=$value"

        var deepLink = "${appLink}://app?action=$action"
        params?.entries?.joinToString(separator = "&") { it.format() }?.let {
            if (it.isNotEmpty())
                deepLink = "$deepLink&$it"
        }

        return deepLink
    }

    fun parseVersion(versionName: String?): IntArray? {
        return runCatching {
            val components = versionName?.split(Regex("\\.")).orEmpty()

            val major = components[0].toInt()
            val minor = components[1].toInt()
            val patch = components[2].toInt()

            intArrayOf(major, minor, patch)
        }.getOrNull()
    }

    /**
     * Blank input and any parse failure give null. The time zone is applied only when an ID is
     * given; otherwise the format's own zone is used.
     */
    fun parseDate(dateString: String?, timezoneID: String?): Date? {
        if (dateString.isNullOrBlank())
            return null

        val date = runCatching {
            val format = DateFormats.dateFormat()
            timezoneID?.let {
                format.timeZone = TimeZone.getTimeZone(timezoneID)
            }

            format.parse(dateString)
        }.getOrNull()

        if (date == null)
            return null

        return date
    }

    /**
     * Counts calendar days, not 24-hour spans, by stepping a clone one day at a time until day of
     * year and year both match. The arguments are never mutated. The result is positive when day2
     * is later and negative when earlier. Example: Dec 30 23:00 to Jan 1 01:00 of the next year
     * gives 2. The cost grows linearly with the gap.
     */
    fun daysBetween(day1: Calendar, day2: Calendar): Int {
        val dayOne = day1.clone() as Calendar
        val dayTwo = day2.clone() as Calendar

        // compareTo compares exact instants, but two times on the same date exit the loop at once
        // with 0 in either branch.
        return if (dayOne.compareTo(dayTwo) <= 0) {
            var days = 0
            while (dayOne.get(Calendar.DAY_OF_YEAR) != dayTwo.get(Calendar.DAY_OF_YEAR)
                || dayOne.get(Calendar.YEAR) != dayTwo.get(Calendar.YEAR)
            ) {
                days++
                dayOne.add(Calendar.DATE, 1)
            }
            days
        } else {
            var days = 0
            while (dayOne.get(Calendar.DAY_OF_YEAR) != dayTwo.get(Calendar.DAY_OF_YEAR)
                || dayOne.get(Calendar.YEAR) != dayTwo.get(Calendar.YEAR)
            ) {
                days--
                dayOne.add(Calendar.DATE, -1)
            }
            days
        }
    }

    /**
     * The same Fade instance serves as both enter and exit transition on the activity's window.
     */
    fun applyFadeTransition(activity: Activity) {
        val fade = Fade()

        // Excluding StatusBar and Navigation Bar from animating
        fade.excludeTarget(android.R.id.statusBarBackground, true)
        fade.excludeTarget(android.R.id.navigationBarBackground, true)

        activity.window.apply {
            enterTransition = fade
            exitTransition = fade
        }
    }

    /**
     * duration is in seconds. It is formatted as the clock time of the epoch plus that many
     * seconds, so the fields read as elapsed time: 125 gives "02:05" and 3725 gives "01:02:05".
     * Hour and day fields are added only when the span reaches 1 hour and 25 hours.
     */
    fun formatDuration(duration: Int): String? {
        val hours = duration / 60f / 60f
        val format = SimpleDateFormat(
            "${if (hours >= 25) "DD:" else ""}" +
                    "${if (hours >= 1) "kk:" else ""}" +
                    "mm:ss", Locale.US
        )
        // GMT keeps the local zone offset from shifting the hour and day fields.
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(Date(duration * 1000L))
    }

    /**
     * Reads the activity count of the first running task. It returns -1 when the service is
     * missing, the list is empty or the call throws. On recent platform versions getRunningTasks
     * reports only the caller's own tasks.
     */
    fun getActivityStackSize(context: Context): Int {
        ContextCompat.getSystemService(context, ActivityManager::class.java)?.let { manager ->
            try {
                val tasks = manager.getRunningTasks(1)
                if (tasks != null && !tasks.isEmpty()) {
                    val topActivity: ActivityManager.RunningTaskInfo = tasks[0]
                    return topActivity.numActivities
                }
            } catch (ignored: Throwable) {
                ignored.printStackTrace()
            }
        }
        return -1
    }

    /** The advertising id can be read only where Google Play services are present. */
    fun isAdvertisingIdAllowed(context: Context): Boolean = isGooglePlayServicesAvailable(context)

    /**
     * The Play services call blocks. Any failure, including a call from the main thread or missing
     * services, is logged as severe and reported as null.
     */
    fun getAdvertisingId(context: Context): String? {
        return runCatching {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        }.onFailure {
            logSevereError(it)
        }.getOrNull()
    }

    /**
     * The attribute is resolved with references followed. Only an inline color int is accepted;
     * any other type, a null context (type stays TYPE_NULL) or an exception returns defaultColor.
     */
    fun resolveThemeColor(context: Context?, attrResId: Int, defaultColor: Int): Int {
        try {
            val typedValue = TypedValue()
            context?.theme?.resolveAttribute(attrResId, typedValue, true)
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return typedValue.data
            }
        } catch (ignore: Throwable) {
        }
        return defaultColor
    }

    /**
     * A null date gives the noDate string. The day label is either "today" or a short day-month
     * string, followed by the time, all in the given zone when an ID is supplied. Without a
     * context every branch returns "".
     */
    fun formatDateTime(context: Context?, normalDate: Date?, timezoneID: String?): String {
        if (normalDate == null)
            return context?.getString(StringRes.noDate) ?: ""

        val calendar = Calendar.getInstance(Locale.US).apply {
            timezoneID?.let {
                timeZone = TimeZone.getTimeZone(timezoneID)
            }
        }
        // "Today" is captured in the target zone before the calendar is moved to the date. Only
        // DAY_OF_YEAR is compared, not the year.
        val today = calendar.get(Calendar.DAY_OF_YEAR)

        calendar.timeInMillis = normalDate.time
        val day = if (calendar.get(Calendar.DAY_OF_YEAR) == today)
            context?.getString(StringRes.today) ?: ""
        else formatDayMonth(context, calendar, true)
        return context?.getString(StringRes.dateWithTime, day, formatTime(calendar, context)) ?: ""
    }

    /**
     * Rounds the system display density up to the next bucket: 1.3 gives 1.5, 2.5 gives 3.0, and
     * anything above 3 gives 4.0. It reads system resources, not the app's configuration.
     */
    fun getDensityBucket(): Double {
        val density = Resources.getSystem().displayMetrics.density

        return when {
            density <= 0.75f -> 0.75
            density <= 1f -> 1.0
            density <= 1.5f -> 1.5
            density <= 2f -> 2.0
            density <= 3f -> 3.0
            else -> 4.0
        }
    }

    /**
     * Each part is zero-padded below 10: (5, 3, 2024) gives "05.03.2024".
     */
    fun formatDate(day: Int,month: Int,year: Int): String {
        return "${groupsOfTwo(day)}.${groupsOfTwo(month)}.${groupsOfTwo(year)}"
    }

    private fun groupsOfTwo(number: Int): String {
        return if (number < 10)
            "0$number"
        else "$number"
    }

    /**
     * Case and diacritics are ignored for the search, but the bold span is placed on the original
     * text at that index with the keyword's own length. Only the first match is bolded. If the
     * span falls outside the text, setSpan's exception is logged and the unstyled text is
     * returned.
     */
    fun highlightMatch(fullText: String?, keyword: String?): Spannable {
        if (fullText.isNullOrBlank())
            return SpannableString(fullText ?: "")

        if (keyword.isNullOrBlank())
            return SpannableString(fullText)

        val index = fullText.lowercase().removeDiacritics().indexOf(keyword.lowercase().removeDiacritics())

        if (index < 0)
            return SpannableString(fullText)

        try {
            val spannable = SpannableString(fullText)

            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                index,
                index + keyword.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            return spannable
        } catch (e: Exception) {
            logSevereError(e)
        }

        return SpannableString(fullText)
    }

    /**
     * Unlike formatDateTime, a null date yields the "today" string. Other days get an abbreviated
     * weekday with its first letter uppercased, plus a long day-month label. The weekday comes
     * from SimpleDateFormat's default zone, not from timezoneID.
     */
    fun formatDayLabel(context: Context?, normalDate: Date?, timezoneID: String?): String {
        if (normalDate == null)
            return context?.getString(StringRes.today) ?: ""

        val calendar = Calendar.getInstance(Locale.US).apply {
            timezoneID?.let {
                timeZone = TimeZone.getTimeZone(timezoneID)
            }
        }
        val today = calendar.get(Calendar.DAY_OF_YEAR)
        calendar.timeInMillis = normalDate.time

        return if (calendar.get(Calendar.DAY_OF_YEAR) == today)
            context?.getString(StringRes.today) ?: ""
        else {
            var dayOfWeek = context?.let {
                SimpleDateFormat("EE", Locale.getDefault()).format(normalDate.time)
            } ?: ""
            if (dayOfWeek.isNotEmpty())
                dayOfWeek =
                    "${dayOfWeek[0].toString().uppercase()}${dayOfWeek.substring(1)}"
            context?.getString(StringRes.weekday, dayOfWeek, formatDayMonth(context, calendar, false))
                ?: ""
        }
    }

    /**
     * Follows the system 12/24-hour setting, uses the locale from FeatureFlags, and copies the
     * calendar's zone so the time matches the caller's zone. Example: 14:05 gives "14:05" or "2:05
     * PM".
     */
    private fun formatTime(calendar: Calendar, context: Context?): String {
        fun pattern(pattern: String): SimpleDateFormat = SimpleDateFormat(pattern, FeatureFlags.currentLocale())

        val twentyFourHours = pattern("H:mm")
        val twelveHours = pattern("h:mm a")

        if (DateFormat.is24HourFormat(context)) {
            twentyFourHours.timeZone = calendar.timeZone
            return twentyFourHours.format(calendar.timeInMillis)
        } else {
            twelveHours.timeZone = calendar.timeZone
            return twelveHours.format(calendar.timeInMillis)
        }
    }

    /**
     * Word order depends on the default locale's language. "fa" converts to PersianDate, shows the
     * day in Persian digits and looks up the month name at persianCal.month - 1. en, mn and ar put
     * the month before the day ("March 5"). zh writes month, day and 日 with no space. Every other
     * language puts the day first ("5 March"). Any exception is printed and "" is returned.
     */
    private fun formatDayMonth(context: Context?, cal: Calendar, shortFormat: Boolean): String {
        try {
            val currentLocale = Locale.getDefault().language
            if (currentLocale == "fa") {
                val persianCal = PersianDate(cal)
                return String.format(
                    Locale.US,
                    "%s %s",
                    DigitConverter.toPersianDigits(persianCal.day.toString()),
                    monthName(
                        context,
                        persianCal.month - 1, shortFormat
                    )
                )
            } else if (currentLocale == "mn" || currentLocale == "en" || currentLocale == "ar") {
                return String.format(
                    "%s %s",
                    monthName(context, cal[Calendar.MONTH], shortFormat),
                    cal[Calendar.DAY_OF_MONTH]
                )
            } else if (currentLocale == "zh") {
                return String.format(
                    "%s%s日",
                    monthName(context, cal[Calendar.MONTH], shortFormat),
                    cal[Calendar.DAY_OF_MONTH]
                )
            } else {
                return String.format(
                    "%s %s",
                    cal[Calendar.DAY_OF_MONTH],
                    monthName(context, cal[Calendar.MONTH], shortFormat)
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Short names come from the string array when shortFormat is set and the array loaded.
     * Otherwise full names are looked up by Calendar month constants 0 to 11, any other value
     * gives "Unknown", and a null context gives null.
     */
    private fun monthName(context: Context?, month: Int, shortFormat: Boolean): String? {
        val resources = context?.resources
        val monthsShort = resources?.getStringArray(ArrayRes.monthsShort)
        if (shortFormat && monthsShort != null && month <= monthsShort.size) {
            return monthsShort[month]
        }
        return when (month) {
            Calendar.JANUARY -> context?.getString(StringRes.january)
            Calendar.FEBRUARY -> context?.getString(StringRes.february)
            Calendar.MARCH -> context?.getString(StringRes.march)
            Calendar.APRIL -> context?.getString(StringRes.april)
            Calendar.MAY -> context?.getString(StringRes.may)
            Calendar.JUNE -> context?.getString(StringRes.june)
            Calendar.JULY -> context?.getString(StringRes.july)
            Calendar.AUGUST -> context?.getString(StringRes.august)
            Calendar.SEPTEMBER -> context?.getString(StringRes.september)
            Calendar.OCTOBER -> context?.getString(StringRes.october)
            Calendar.NOVEMBER -> context?.getString(StringRes.november)
            Calendar.DECEMBER -> context?.getString(StringRes.december)
            else -> "Unknown"
        }
    }

    /**
     * Queries the URI returned by a contact picker and returns the pair with the number first and
     * the name second. No data URI or an empty cursor gives null. A missing column makes
     * getColumnIndexOrThrow throw to the caller. use closes the cursor on every path.
     */
    fun getContactFromIntent(context: Context, data: Intent): Pair<String, String>? {
        val contactData = data.data ?: return null
        val cursor: Cursor? = context.contentResolver.query(contactData, null, null, null, null)
        return cursor?.use {
            if (!it.moveToFirst()) return null

            val nameIndex = it.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)
            val numberIndex = it.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)

            val name = it.getString(nameIndex)
            val number = it.getString(numberIndex)

            number to name
        }
    }
    /**
     * Unlike buildDeepLink, Uri.Builder encodes each key and value. Parameters are appended after
     * any query already in the URL, so existing values are kept and duplicate keys are added
     * again.
     */
    fun appendQueryParams(url: String, params: Map<String, String>): String {
        val uriBuilder = Uri.parse(url).buildUpon()

        for ((key, value) in params) {
            uriBuilder.appendQueryParameter(key, value)
        }

        return uriBuilder.build().toString()
    }

    /**
     * The arrow points left in right-to-left layouts and right otherwise, with ASCII arrows when
     * the character is not defined. A non-breaking space before the arrow keeps it attached to the
     * previous place, while the plain space after allows wrapping. Null entries add nothing but
     * still get a separator, so ["A", null, "C"] keeps two arrows.
     */
    fun buildRouteString(places: List<String?>?): String {
        if (places == null) return ""
        val separator = if (FeatureFlags.isRtl()) {
            if (Character.isDefined('\u2190')) '\u2190'.toString() else "<-"
        } else {
            if (Character.isDefined('\u279E')) '\u279E'.toString() else "->"
        }

        var route = ""
        for (i in places.indices) {
            if (i > 0) {
                route += "\u00A0$separator "
            }
            route += places.getOrNull(i) ?: ""
        }
        return route
    }

    /**
     * Returns only the simple class name of the top activity, without its package.
     */
    fun getTopActivityName(activityManagerContext: Context?): String {
        return getTopActivityClassName(activityManagerContext, false)
    }

    /**
     * Without the package, the class name is cut at dots and the last segment kept, e.g.
     * "a.b.MainActivity" gives "MainActivity". A missing service, no task, no top activity or a
     * logged failure leaves "".
     */
    fun getTopActivityClassName(
        activityManagerContext: Context?,
        includePackage: Boolean
    ): String {
        var topActivityName = ""
        val manager =
            activityManagerContext?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (manager != null) {
            try {
                val task =
                    manager.getRunningTasks(1)
                if (task != null && !task.isEmpty()) {
                    // find the top activity from running task.
                    topActivityName = if (includePackage) {
                        task[0].topActivity?.className.orEmpty()
                    } else {
                        task[0].topActivity?.className?.split("[.]".toRegex())
                            ?.let { it.getOrNull(it.size - 1) }.orEmpty()
                    }
                } else {
                    topActivityName = ""
                }
            } catch (e: Throwable) {
                logSevereError(e)
            }
        }
        return topActivityName
    }

    /**
     * True as soon as any foreground-importance process lists this app's package. No service or no
     * process list gives false.
     */
    fun isAppInForeground(context: Context): Boolean {
        val manager = ContextCompat.getSystemService(context, ActivityManager::class.java)
                ?: return false
        val appProcesses = manager.runningAppProcesses ?: return false
        val packageName = context.packageName

        for (appProcess in appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (activeProcess in appProcess.pkgList) {
                    if (activeProcess == packageName) {
                        return true
                    }
                }
            }
        }
        return false
    }


    /**
     * Compares the top activity's fully qualified class name with activityName.name. A missing
     * service, no tasks or a thrown error leaves false.
     */
    fun isActivityOnTop(
        activityManagerContext: Context?,
        activityName: Class<*>
    ): Boolean {
        var isTop = false
        val manager =
            activityManagerContext?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (manager != null) {
            try {
                val task =
                    manager.getRunningTasks(1)
                if (task != null && !task.isEmpty()) {
                    // find the top activity from running task.
                    isTop = task[0].topActivity?.className == activityName.name
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return isTop
    }

    /**
     * Walks by code point so surrogate pairs are skipped as one unit. It returns true at the first
     * code point in U+0600..U+06E0, so characters later in the Arabic block, such as U+06F0 and
     * up, do not count.
     */
    fun hasArabicText(text: String): Boolean {
        var i = 0
        while (i < text.length) {
            val code = text.codePointAt(i)

            // Arabic letters, digits and marks up to U+06E0
            if (code in 0x0600..0x06E0) {
                return true
            }

            i += Character.charCount(code)
        }
        return false
    }

    /**
     * Two nulls are equal and one null is not. Otherwise elements are compared by position with
     * equals, so order matters: [1, 2] and [2, 1] give false.
     */
    fun <T> sameElements(first: List<T>?, second: List<T>?): Boolean {
        if (first == null || second == null) {
            return first == second
        }

        if (first.size != second.size) {
            return false
        }

        for (i in first.indices) {
            val itemA = first.getOrNull(i)
            val itemB = second.getOrNull(i)

            if (itemA == null) {
                if (itemB != null) return false
            } else if (itemA != itemB) {
                return false
            }
        }

        return true
    }

}
