/*
 * Shows a dialog with day, hour and minute wheels for picking a time that lies at least a minimum
 * number of minutes ahead, in the device time zone or a given one. The companion object packs
 * every option into the fragment arguments. onCreate reads those options, inflates the view and
 * fills the wheel adapters, and onCreateDialog then wraps that built view in an AlertDialog, so
 * onCreate must run first. The day and hour listeners narrow the ranges on the first day and hour
 * so that no time before the start can be chosen. The button callbacks read the wheels back into a
 * Calendar and report it to the Callback.
 */
package com.priravik.priravik.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import app.picker.NumberWheelAdapter
import app.picker.SteppedWheelAdapter
import app.picker.WheelDateAdapter
import app.res.LayoutIds
import app.res.ResourceIds
import app.ui.hide
import app.ui.setInvisible
import app.ui.show
import com.priravik.priravik.utils.DialogButtonLayout
import com.priravik.priravik.utils.DialogCallbackAdapter
import app.applinks.AppUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import com.priravik.tools.DialogExtension
import kankan.wheel.widget.OnWheelChangedListener
import kankan.wheel.widget.WheelView
import strings.StringRes
import pd.AppStyles

class TimePicker : BaseDialogFragment() {

    /**
     * Held in a field rather than in the arguments, so it is not restored with them when the
     * fragment is recreated.
     */
    private var listener: Callback? = null

    /**
     * Built in onCreate and reused by onCreateDialog, which is why the dialog is created from this
     * field instead of inflating its own view.
     */
    private var rootView: View? = null
    private var dayWheel: WheelView? = null
    private var hourWheel: WheelView? = null
    private var minuteWheel: WheelView? = null

    private var minuteAdapter: SteppedWheelAdapter? = null
    private var hourAdapter: NumberWheelAdapter? = null
    private var dayAdapter: WheelDateAdapter? = null

    // Puts the selected day and time into the content description for accessibility
    private val hideRunnable = Runnable {
        // Each wheel's current index is mapped to its adapter's label; a missing wheel falls back
        // to index 0.
        val day = dayAdapter?.getItemText(dayWheel?.currentItem ?: 0).toString()
        val hour = hourAdapter?.getItemText(hourWheel?.currentItem ?: 0).toString()
        val minute = minuteAdapter?.getItemText(minuteWheel?.currentItem ?: 0).toString()
        rootView?.apply {
            val builder = StringBuilder()
            // Parts hidden by the hide flags are left out, so a time-only picker announces just
            // "hour:minute".
            if (arguments?.getBoolean(EXTRA_HIDE_DAYS) != true) {
                builder.append(day).append(" ")
            }
            if (arguments?.getBoolean(EXTRA_HIDE_TIME) != true) {
                builder.append(hour).append(":").append(minute)
            }
            // The root is a polite live region, so changing this text lets accessibility services
            // announce the current choice.
            contentDescription = builder.toString()
        }
    }

    fun setListener(listener: Callback?) {
        this.listener = listener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    /**
     * Everything is built here rather than in onCreateView, because onCreateDialog needs rootView
     * ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (null != savedInstanceState)
            // State saved in onSaveInstanceState is merged back into the arguments. Wheel
            // positions are not saved; they are rebuilt from EXTRA_DATE below.
            arguments?.putAll(savedInstanceState)

        isCancelable = arguments?.getBoolean(EXTRA_CANCELABLE) ?: true

        val context = requireActivity()
        val dialogContext = ContextThemeWrapper(context, AppStyles.AlertDialogTheme)
        val inflater = LayoutInflater.from(dialogContext)
        rootView = inflater.inflate(LayoutIds.timePicker, null)

        rootView?.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE

        // Debounces the announcement: every wheel change cancels the pending runnable and
        // reschedules it 1 s later, so only the resting value is described.
        val changingListener = OnWheelChangedListener { _, _, _ ->
            rootView?.removeCallbacks(hideRunnable)
            rootView?.postDelayed(hideRunnable, 1000)
        }

        val locale = Locale.getDefault()
        // Only an "ar" language triggers the right-to-left layout.
        val isLocaleRtl = "ar" == locale.language
        if (isLocaleRtl) {
            rootView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        dayWheel = rootView?.findViewById<WheelView>(ResourceIds.dayWheel)?.apply {
            visibleItems = 9
            setDisableRightBorder(true)
            addChangingListener(dayChangeListener)
            addChangingListener(changingListener)
        }

        // In right-to-left layouts the hour and minute wheels swap places
        hourWheel = rootView?.findViewById<WheelView>(if (isLocaleRtl) ResourceIds.minuteWheelNonRtl
                else ResourceIds.hourWheelNonRtl)?.apply {
            visibleItems = 9
            setDisableRightBorder(true)
            addChangingListener(hourChangeListener)
            addChangingListener(changingListener)
        }

        minuteWheel = rootView?.findViewById<WheelView>(if (isLocaleRtl) ResourceIds.hourWheelNonRtl
                else ResourceIds.minuteWheelNonRtl)?.apply {
            visibleItems = 9
            addChangingListener(changingListener)
        }

        // Posted so that it runs after layout, when the now button has a measured height; the
        // bottom spacer takes that height, or 0 if the button is missing.
        val bottomSpace = rootView?.findViewById<View>(ResourceIds.bottomSpace)
        rootView?.post {
            if (null != bottomSpace) {
                val params = bottomSpace.layoutParams
                params.height = rootView?.findViewById<View>(ResourceIds.nowButton)?.height ?: 0
                bottomSpace.requestLayout()
            }
        }

        val timeZoneId = arguments?.getString(EXTRA_TIME_ZONE)
        // An EXTRA_TIME_ZONE id is passed to TimeZone.getTimeZone, which returns GMT for ids it
        // does not know; with no id the device zone is used.
        val timeZone = timeZoneId?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
        val isNonLocalTimeZone = TimeZone.getDefault() != timeZone
        // For a foreign zone the city label is filled in and the start Calendar uses that zone.
        val start = if (isNonLocalTimeZone) {
            rootView?.findViewById<TextView>(ResourceIds.cityText)?.apply {
                text = getString(StringRes.cityTimeZone, arguments?.getString(EXTRA_CITY_NAME))
                visibility = View.VISIBLE
            }
            Calendar.getInstance(timeZone, Locale.US)
        } else Calendar.getInstance(Locale.US)

        // When the argument is missing, getInt returns 0, so the default is 10 minutes; the same
        // holds for maxDays below, with a default of 6.
        val minPreOrderTime = arguments?.getInt(EXTRA_MIN_PRE_ORDER_TIME)?.takeIf { it > 0 } ?: 10
        // Example: at 10:02 with the default, start becomes 10:13; 13 % 5 is 3, so another 5
        // minutes are added, giving 10:18.
        start.add(Calendar.MINUTE, minPreOrderTime + 1)
        if ((start[Calendar.MINUTE] % 5) > 0) {
            start.add(Calendar.MINUTE, 5)
        }

        val initialDate = arguments?.let {
            BundleCompat.getSerializable(it, EXTRA_DATE, Date::class.java)
        }

        val maxDays = arguments?.getInt(EXTRA_MAX_DAYS)?.takeIf { it > 0 } ?: 6
        val isShowDayOfWeek = arguments?.getBoolean(EXTRA_IS_SHOW_DAY_OF_WEEK, false) ?: false
        val isShowFullMonthName = arguments?.getBoolean(EXTRA_IS_SHOW_FULL_MONTH_NAME, false) ?: false
        dayAdapter = WheelDateAdapter(dialogContext, start, maxDays, isShowDayOfWeek, isShowFullMonthName)

        // Hours run from the start hour to 23; minutes run from the start minute to 55 in steps of
        // 5.
        hourAdapter = NumberWheelAdapter(dialogContext, start[Calendar.HOUR_OF_DAY], 23)
        minuteAdapter = SteppedWheelAdapter(dialogContext, start[Calendar.MINUTE], 55, 5)

        dayWheel?.let {
            dayAdapter?.setWheelView(it)
            it.viewAdapter = dayAdapter
        }
        hourWheel?.viewAdapter = hourAdapter
        minuteWheel?.viewAdapter = minuteAdapter
        // A preset date is used only if it is later than start; otherwise every wheel goes to
        // index 0, which is the earliest allowed time.
        if (initialDate != null && initialDate > start.time) {
            val destination = Calendar.getInstance(timeZone, Locale.US).apply { time = initialDate }
            val days = AppUtils.daysBetween(start, destination)
            val hour = destination[Calendar.HOUR_OF_DAY]
            val startHour = start[Calendar.HOUR_OF_DAY]
            dayWheel?.currentItem = days
            // Example: start 10:18 and destination 12:40 on the same day give hour index 2, a full
            // minute range and minute index 8.
            if (days == 0) {
                hourWheel?.currentItem = hour - startHour
                if (hour == startHour) {
                    val minute = destination[Calendar.MINUTE] / 5
                    // minValue is counted in five-minute steps, as the read-back in onDismiss
                    // shows, so it is subtracted to get an index on the narrowed wheel.
                    minuteWheel?.currentItem = minute - (minuteAdapter?.minValue ?: 0)
                } else {
                    minuteAdapter?.setRange(0, 55)
                    minuteWheel?.currentItem = destination[Calendar.MINUTE] / 5
                }
            } else {
                // On a later day the full ranges apply, so the raw hour and minute/5 values are
                // indices as they stand.
                hourAdapter?.setRange(0, 23)
                minuteAdapter?.setRange(0, 55)
                hourWheel?.currentItem = destination[Calendar.HOUR_OF_DAY]
                minuteWheel?.currentItem = destination[Calendar.MINUTE] / 5
            }
        } else {
            hourWheel?.currentItem = 0
            minuteWheel?.currentItem = 0
            dayWheel?.currentItem = 0
        }
        // Redraws the wheels after their ranges and positions were changed directly.
        hourAdapter?.notifyDataInvalidatedEvent()
        minuteAdapter?.notifyDataInvalidatedEvent()
        dayAdapter?.notifyDataInvalidatedEvent()

        if (true == arguments?.getBoolean(EXTRA_HIDE_DAYS)) {
            dayWheel.setInvisible()
            // A width of 0 keeps the hidden day wheel from taking space next to the time wheels.
            dayWheel?.layoutParams?.width = 0
            dayWheel?.requestLayout()
        } else {
            dayWheel?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            dayWheel?.requestLayout()
            dayWheel.show()
        }
        if (true == arguments?.getBoolean(EXTRA_HIDE_TIME)) {
            hourWheel?.hide()
            rootView?.findViewById<View>(ResourceIds.separator).hide()
            minuteWheel?.hide()
            rootView?.findViewById<View>(ResourceIds.cityText).hide()
        } else {
            hourWheel?.show()
            rootView?.findViewById<View>(ResourceIds.separator).show()
            minuteWheel?.show()
            rootView?.findViewById<View>(ResourceIds.cityText).show()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // An empty or missing title falls back to the default title string.
        val title = arguments?.getString(EXTRA_TITLE)
        val builder = AlertDialog.Builder(requireActivity(), AppStyles.AlertDialogTheme)
                .setView(rootView)
                .setView(rootView)
                .setTitle(if (title.isNullOrEmpty()) getString(StringRes.timePickerTitle) else title)

        val dialog = builder.create()

        DialogButtonLayout.setupButtons(
                dialog = dialog,
                buttonsLayout = rootView?.findViewById<ViewGroup>(ResourceIds.buttonsContainerLayout),
                positiveText = getString(StringRes.firstButton),
                negativeText = getString(StringRes.secondButton),
                neutralText = arguments?.getString(EXTRA_NOW_BUTTON_TEXT) ?: getString(StringRes.defaultNowButton),
                listener = object : DialogCallbackAdapter() {
                    override fun onCancel(dialog: DialogInterface?) {
                        dialog?.dismiss()
                        // Reports the start date with a null date, leaving it to the Callback to
                        // treat that as no specific time.
                        dayAdapter?.copyMinDate()?.let {
                            listener?.onTimeSelected(it, null)
                        }
                    }

                    override fun onDismiss(dialog: DialogInterface?) {
                        dialog?.dismiss()
                        dayAdapter?.copyMinDate()?.let { selected ->
                            val days = dayWheel?.currentItem ?: 0
                            val hour = (hourAdapter?.minValue ?: 0) + (hourWheel?.currentItem ?: 0)
                            val minute = ((minuteAdapter?.minValue ?: 0) + (minuteWheel?.currentItem ?: 0)) * 5
                            selected.add(Calendar.DAY_OF_YEAR, days)
                            selected.set(Calendar.HOUR_OF_DAY, hour)
                            selected.set(Calendar.MINUTE, minute)
                            // The start argument comes from a separate copyMinDate call, apart
                            // from the Calendar that was changed above.
                            dayAdapter?.copyMinDate()?.let {
                                listener?.onTimeSelected(it, selected.time)
                            }
                        }
                    }

                    override fun onConfirm(dialog: DialogInterface?) {
                        dialog?.dismiss()
                        listener?.onCancelled()
                    }
                })

        // Run after the dialog is created, on the finished dialog.
        DialogExtension.tryToLinkify(dialog)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancels any pending announcement so the runnable does not run against a view that is
        // going away.
        rootView?.removeCallbacks(hideRunnable)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copies every argument into the saved state, so onCreate can rebuild the same options.
        arguments?.let { outState.putAll(it) }
    }

    override fun onStart() {
        super.onStart()
        rootView?.removeCallbacks(hideRunnable)
        // Schedules the first announcement 2 s after the dialog appears.
        rootView?.postDelayed(hideRunnable, 2000)
    }

    private val dayChangeListener = OnWheelChangedListener { _, _, newValue ->
        if (newValue == 0) {
            dayAdapter?.copyMinDate()?.let {
                hourAdapter?.setRangeFromCalendar(it, 23)
                minuteAdapter?.setRangeFromCalendar(it, 55)
            }
        } else {
            hourAdapter?.setRange(0, 23)
            minuteAdapter?.setRange(0, 55)
        }
        // Both lower wheels go back to index 0 because their old indices may not fit the new
        // range.
        hourWheel?.currentItem = 0
        minuteWheel?.currentItem = 0
        hourAdapter?.notifyDataInvalidatedEvent()
        minuteAdapter?.notifyDataInvalidatedEvent()
    }

    private val hourChangeListener = OnWheelChangedListener { _, _, newValue ->
        if (dayWheel?.currentItem == 0) {
            if (newValue == 0) {
                dayAdapter?.copyMinDate()?.let {
                    minuteAdapter?.setRangeFromCalendar(it, 55)
                }
            } else {
                minuteAdapter?.setRange(0, 55)
            }
        }
        minuteWheel?.currentItem = 0
        minuteAdapter?.notifyDataInvalidatedEvent()
    }

    interface Callback {
        fun onCancelled()
        /**
         * date is null when the start date is reported without a selection; otherwise it holds the
         * chosen moment.
         */
        fun onTimeSelected(start: Calendar, date: Date?)
    }

    companion object ArgsBuilder {
        fun build(listener: Callback?, title: String?, date: Date?, cancelable: Boolean,
                  timeZone: String?, cityName: String?, minPreOrderTime: Int?, maxDays: Int? = null,
                  hideDays: Boolean = false, hideTime: Boolean = false, nowButtonText : String? = null,
                  isShowDayOfWeek: Boolean? = null, isShowFullMonthName: Boolean? = null): TimePicker {
            val args = Bundle().apply {
                putSerializable(EXTRA_TITLE, title)
                putSerializable(EXTRA_DATE, date)
                putBoolean(EXTRA_CANCELABLE, cancelable)
                putString(EXTRA_TIME_ZONE, timeZone)
                putString(EXTRA_CITY_NAME, cityName)
                // minPreOrderTime and maxDays are stored only when non-null, so that onCreate's
                // defaults apply when they are missing.
                minPreOrderTime?.let { putInt(EXTRA_MIN_PRE_ORDER_TIME, it) }
                maxDays?.let { putInt(EXTRA_MAX_DAYS, it) }
                putBoolean(EXTRA_HIDE_DAYS, hideDays)
                putBoolean(EXTRA_HIDE_TIME, hideTime)
                putString(EXTRA_NOW_BUTTON_TEXT, nowButtonText)
                putBoolean(EXTRA_IS_SHOW_DAY_OF_WEEK, isShowDayOfWeek ?: false)
                putBoolean(EXTRA_IS_SHOW_FULL_MONTH_NAME, isShowFullMonthName ?: false)
            }

            // The listener goes into the field while everything else goes into the arguments.
            return TimePicker().apply {
                setListener(listener)
                arguments = args
            }
        }

        const val EXTRA_MAX_DAYS = "extraMaxDays"
        const val EXTRA_HIDE_DAYS = "extraHideDays"
        const val EXTRA_HIDE_TIME = "extraHideTime"
        const val EXTRA_NOW_BUTTON_TEXT = "extraNowButtonText"

        const val EXTRA_TIME_ZONE = "extraTimeZone"

        const val EXTRA_DATE = "extraDate"

        const val EXTRA_MIN_PRE_ORDER_TIME = "extraMinPreOrderTime"

        const val EXTRA_CANCELABLE = "extraCancelable"

        const val EXTRA_TITLE = "extraTitle"

        const val EXTRA_CITY_NAME = "extraCityName"

        const val EXTRA_IS_SHOW_DAY_OF_WEEK = "extraShowDayOfWeek"

        const val EXTRA_IS_SHOW_FULL_MONTH_NAME = "extraShowFullMonthName"
    }
}
