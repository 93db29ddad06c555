package datepicker

/**
 * What the birthday picker reports: the chosen date (month 1-based), a cancel, and every dismissal.
 */
interface BirthdayListener {
    fun onDateSelected(year: Int, month: Int, day: Int)

    fun onCancel()

    fun onDismiss()
}
