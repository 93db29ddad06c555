/*
 * Shows a birthday picker made of three wheels (year, month and day) and reports the chosen date
 * to a BirthdayListener. onCreate chooses a starting date from saved state, then arguments, then a
 * default, and moves it into the Persian calendar when the locale language is "fa". It then
 * inflates the layout and binds the wheel adapters, with the year and day slots swapped for some
 * locales. onCreateDialog runs after onCreate, sets the wheel positions and calls refreshMonths
 * and then refreshDays, which trim the lists so no future date can be picked. While the dialog is
 * open the selected fields are in the locale's calendar, and they are turned back into Gregorian
 * before being reported or saved.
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
import app.calendar.PersianDate
import com.priravik.priravik.utils.DialogButtonLayout
import com.priravik.priravik.utils.DialogCallbackAdapter
import app.resources.ArrayRes
import strings.StringRes
import kankan.wheel.widget.OnWheelScrollListener
import kankan.wheel.widget.WheelView
import datepicker.BirthdayListener
import app.picker.MonthWheelAdapter
import app.picker.UnitWheelAdapter
import app.res.LayoutIds
import app.res.ResourceIds
import pd.AppStyles
import app.applinks.AppUtils
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class BirthdayDialogFragment : BaseDialogFragment() {

    private lateinit var yearView: WheelView
    private lateinit var monthView: WheelView
    private lateinit var dayView: WheelView
    private lateinit var threeWheelView: View
    /**
     * These stay null until onCreate builds them, so the refresh methods use safe calls.
     */
    private var yearAdapter: UnitWheelAdapter? = null
    private var monthAdapter: MonthWheelAdapter? = null
    private var dayAdapter: UnitWheelAdapter? = null
    /**
     * Today's date, the upper bound for the month and day lists when the selected year and month
     * are the current ones.
     */
    private lateinit var curCalendar: Calendar
    private var locale: Locale? = null

    /**
     * Month and day are 1-based; under "fa" all three hold Persian calendar values.
     */
    private var selectedYear: Int = 0
    private var selectedMonth = 0
    private var selectedDay = 0
    private var visibleCount = 0
    /**
     * The year at wheel index 0: 1940 for Gregorian, 1318 for Persian. The wheel index is
     * selectedYear minus minYear, so 1990 sits at index 50.
     */
    private var minYear: Int = 0
    private var listener: BirthdayListener? = null

    private val defaultMinAge = 16

    /**
     * A new year can change how many months and days are allowed, so months are refreshed first
     * and the day list then uses the clamped month.
     */
    private val yearScrollListener = object : OnWheelScrollListener {
        override fun onScrollingStarted(wheel: WheelView) {}
        override fun onScrollingFinished(wheel: WheelView) {
            selectedYear = minYear + wheel.currentItem
            refreshMonths()
            refreshDays()
        }
    }

    private val monthScrollListener = object : OnWheelScrollListener {
        override fun onScrollingStarted(wheel: WheelView) {}
        override fun onScrollingFinished(wheel: WheelView) {
            // Wheel items are 0-based while months are 1-based, so item 0 is month 1.
            selectedMonth = wheel.currentItem + 1
            refreshDays()
        }
    }

    private val dayScrollListener = object : OnWheelScrollListener {
        override fun onScrollingStarted(wheel: WheelView) {}
        override fun onScrollingFinished(wheel: WheelView) {
            selectedDay = wheel.currentItem + 1
        }
    }

    fun setListener(listener: BirthdayListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        curCalendar = Calendar.getInstance(Locale.US)
        this.minYear = 1940
        // The fallback date is 1 January, 25 years before the current year.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -25)
        calendar[Calendar.MONTH] = Calendar.JANUARY
        calendar[Calendar.DAY_OF_MONTH] = 1
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        // The newest year on the wheel is the current year minus this minimum age, with 16 used
        // when the system parameter is absent.
        val minAge = getIntSystemParameterUseCase.getInt("PROFILE_MIN_AGE", defaultMinAge)
        val currentYear = curCalendar[Calendar.YEAR]
        var maxYear = currentYear - minAge

        // Each key falls back on its own, so a bundle that holds only "year" still takes the
        // default month and day.
        if (savedInstanceState != null) {
            selectedYear = savedInstanceState.getInt("year", year)
            selectedMonth = savedInstanceState.getInt("month", month)
            selectedDay = savedInstanceState.getInt("day", day)
            visibleCount = savedInstanceState.getInt("visible", 9)
        } else if (arguments != null) {
            selectedYear = requireArguments().getInt("year", year)
            selectedMonth = requireArguments().getInt("month", month)
            selectedDay = requireArguments().getInt("day", day)
            visibleCount = requireArguments().getInt("visible", 9)
        } else {
            selectedYear = year
            selectedMonth = month
            selectedDay = day
            visibleCount = 9
        }

        locale = languageHandler.getLocale()
        // Saved and argument values are Gregorian and are converted here. In this branch maxYear
        // becomes the current Persian year, with no minimum age taken off.
        if (locale!!.language.equals("fa", ignoreCase = true)) {
            val gregorian = GregorianCalendar(selectedYear, selectedMonth - 1, selectedDay)
            val persianDate = PersianDate(gregorian)
            selectedYear = persianDate.year
            selectedMonth = persianDate.month
            selectedDay = persianDate.day
            this.minYear = 1318
            maxYear = PersianDate(curCalendar).year
        }

        // The layout is inflated with the dialog theme and no parent, because it becomes the
        // AlertDialog's custom view.
        threeWheelView = LayoutInflater.from(ContextThemeWrapper(activity, AppStyles.dialogTheme))
            .inflate(LayoutIds.birthdayDialog, null)
        val editSupportNoticeTextView = threeWheelView.findViewById<TextView>(ResourceIds.editViaSupportNotice)
        if (editSupportNoticeTextView != null) {
            // The notice is shown only when newInstance stored true; with no arguments it stays
            // hidden.
            var isVisible = arguments?.getBoolean("showEditViaSupportNotice", false) ?: false
            editSupportNoticeTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        val centerView = threeWheelView.findViewById<View>(ResourceIds.centerView)
        // This is posted so it runs after layout, when the year row has a measured height for
        // centerView to copy.
        threeWheelView.post {
            val params = centerView.layoutParams
            val yearChild = threeWheelView.findViewById<View>(ResourceIds.yearChild)
            params.height = yearChild.height
            centerView.requestLayout()
        }

        yearAdapter = UnitWheelAdapter(this.minYear, maxYear, 1, requireContext())
        monthAdapter = MonthWheelAdapter(requireContext(), this.resources.getStringArray(ArrayRes.months), 12)
        // The 1..30 day range is only a starting value; refreshDays replaces it before the dialog
        // shows.
        dayAdapter = UnitWheelAdapter(1, 30, 5, requireContext())

        // For these languages the year goes in the yearOrDayWheel slot and the day in
        // dayOrYearWheel; for all other languages the two are swapped.
        var useDefaultOrder = languageHandler.getLocale().language in listOf("en", "ar", "mn", "zh")

        var yearWheelViewId = if (useDefaultOrder) ResourceIds.yearOrDayWheel else ResourceIds.dayOrYearWheel
        yearView = threeWheelView.findViewById(yearWheelViewId)
        yearView.setVisibleItems(visibleCount)
        yearView.setViewAdapter(yearAdapter)
        yearView.addScrollingListener(yearScrollListener)
        monthView = threeWheelView.findViewById<WheelView>(ResourceIds.monthWheel).also { wheel ->
            wheel.setVisibleItems(visibleCount)
            wheel.setViewAdapter(monthAdapter)
            wheel.addScrollingListener(monthScrollListener)
        }

        var dayWheelViewId = if (useDefaultOrder) ResourceIds.dayOrYearWheel else ResourceIds.yearOrDayWheel
        dayView = threeWheelView.findViewById<WheelView>(dayWheelViewId).also { wheel ->
            wheel.setVisibleItems(visibleCount)
            wheel.setViewAdapter(dayAdapter)
            wheel.addScrollingListener(dayScrollListener)
        }
    }

    /**
     * Builds the month count from today's month, so only the current year is cut short; under "fa"
     * both today's year and month are Persian.
     */
    private fun refreshMonths() {
        var actualYear = curCalendar[Calendar.YEAR]
        var totalMonths = curCalendar[Calendar.MONTH] + 1
        if (locale!!.language.equals("fa", ignoreCase = true)) {
            val persianDate = PersianDate(curCalendar)
            actualYear = persianDate.year
            totalMonths = persianDate.month
        }
        // Only the current year is limited to the months already passed
        if (actualYear != selectedYear) {
            totalMonths = 12
        }
        // Clamps the month; if the current year's list ends at month 4 and month 9 was selected,
        // the selection becomes 4.
        selectedMonth = minOf(selectedMonth, totalMonths)
        monthAdapter?.setRange(totalMonths)
        monthView.currentItem = selectedMonth - 1
        monthAdapter?.notifyDataInvalidatedEvent()
    }

    /**
     * Sets the day count for selectedYear and selectedMonth, clamps selectedDay, and repositions
     * the day wheel.
     */
    private fun refreshDays() {
        var totalDays: Int
        if (locale!!.language.equals("fa", ignoreCase = true)) {
            // Persian calendar: months 1-6 have 31 days, 7-11 have 30, the last one 29 or 30 in leap years
            val yearModulo33 = (selectedYear % 33).toFloat()
            totalDays = if (selectedMonth >= 7) {
                when (selectedMonth) {
                    12 -> when (yearModulo33.toDouble()) {
                        1.0, 5.0, 9.0, 13.0, 17.0, 22.0, 26.0, 30.0 -> 30
                        else -> 29
                    }

                    else -> 30
                }
            } else {
                31
            }
        } else {
            val actualYear = curCalendar[Calendar.YEAR]
            val actualMonth = curCalendar[Calendar.MONTH] + 1
            val customCalendar = Calendar.getInstance()
            // The day is set to 1 before the month so that a today of the 31st cannot roll a
            // shorter month over into the next one.
            customCalendar[Calendar.DAY_OF_MONTH] = 1
            customCalendar[Calendar.YEAR] = selectedYear
            customCalendar[Calendar.MONTH] = selectedMonth - 1
            // getActualMaximum accounts for Gregorian leap years, so February gives 29 or 28 days.
            totalDays = customCalendar.getActualMaximum(Calendar.DATE)
            // In the current month the list stops at today's day.
            if (selectedYear == actualYear && selectedMonth == actualMonth) {
                totalDays = curCalendar[Calendar.DAY_OF_MONTH]
            }
        }
        // Clamps the day, so the 31st becomes the 30th when a 30-day month is chosen.
        selectedDay = minOf(totalDays, selectedDay)
        dayAdapter?.setRange(1, totalDays)
        dayView.currentItem = selectedDay - 1
        dayAdapter?.notifyDataInvalidatedEvent()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Sets the year wheel from the selected year; months are refreshed before days because the
        // day count depends on the clamped month.
        yearView.currentItem = selectedYear - minYear
        refreshMonths()
        refreshDays()
        // Back press or a touch outside the dialog cancels it, which reaches the listener's
        // onCancel.
        val dialog = AlertDialog.Builder(requireActivity(), AppStyles.dialogTheme)
            .setView(threeWheelView)
            .setCancelable(true)
            .setOnCancelListener(DialogInterface.OnCancelListener { di: DialogInterface ->
                notifyListenerCancelled(
                    di
                )
            })
            .create()

        // The buttons live inside the custom layout, and DialogButtonLayout links them to the
        // callbacks below.
        DialogButtonLayout.setupButtons(
            dialog = dialog,
            buttonsLayout = threeWheelView.findViewById<ViewGroup>(ResourceIds.buttonsContainer),
            positiveText = getString(StringRes.firstButtonText),
            negativeText = getString(StringRes.secondButtonText),
            neutralText = null,
            listener = object : DialogCallbackAdapter() {
                override fun onCancel(dialog: DialogInterface?) {
                    listener?.onCancel()
                    dialog?.dismiss()
                }

                // Turns a Persian selection back into Gregorian and writes it into the fields, so
                // the listener always gets Gregorian year, 1-based month and day.
                override fun onDismiss(dialog: DialogInterface?) {
                    dialog?.dismiss()
                    if (locale!!.language.equals("fa", ignoreCase = true)) {
                        val persianDate = PersianDate(selectedYear, selectedMonth, selectedDay)
                        val gregorian = persianDate.toGregorian()
                        selectedYear = gregorian[Calendar.YEAR]
                        selectedMonth = gregorian[Calendar.MONTH] + 1
                        selectedDay = gregorian[Calendar.DAY_OF_MONTH]
                    }
                    listener?.onDateSelected(selectedYear, selectedMonth, selectedDay)
                }

                override fun onConfirm(dialog: DialogInterface?) {
                    listener?.onCancel()
                    dialog?.dismiss()
                }
            })

        return dialog
    }

    /**
     * Runs on every way the dialog can close, after any onCancel or onDateSelected sent above.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    private fun notifyListenerCancelled(di: DialogInterface) {
        listener?.onCancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        var savedYear = selectedYear
        var savedMonth = selectedMonth
        var savedDay = selectedDay
        // Only year, month and day are stored; visibleCount falls back to 9 when the fragment is
        // recreated.
        if (locale!!.language.equals("fa", ignoreCase = true)) {
            // onCreate converts the saved values from Gregorian, so they are stored as Gregorian.
            val gregorian = PersianDate(selectedYear, selectedMonth, selectedDay).toGregorian()
            savedYear = gregorian[Calendar.YEAR]
            savedMonth = gregorian[Calendar.MONTH] + 1
            savedDay = gregorian[Calendar.DAY_OF_MONTH]
        }
        outState.putInt("year", savedYear)
        outState.putInt("month", savedMonth)
        outState.putInt("day", savedDay)
    }

    companion object {
        /**
         * Builds the arguments that onCreate reads. The parsed birthday array is read as day,
         * month, year, so [15, 6, 1995] gives day 15, month 6, year 1995. A blank string, a null
         * parse result or fewer than three values leaves onCreate's defaults in place.
         */
        fun newInstance(
            birthDay: String?,
            showEditViaSupportNotice: Boolean
        ): BirthdayDialogFragment {
            val fragment = BirthdayDialogFragment()
            val args = Bundle()
            args.putBoolean("showEditViaSupportNotice", showEditViaSupportNotice)
            if (!birthDay.isNullOrBlank()) {
                val date = AppUtils.parseVersion(birthDay)
                if (date != null && date.size >= 3) {
                    args.putInt("day", date[0])
                    args.putInt("month", date[1])
                    args.putInt("year", date[2])
                }
            }
            fragment.arguments = args
            return fragment
        }
    }
}
