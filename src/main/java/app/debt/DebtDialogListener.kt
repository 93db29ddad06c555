/*
 * Callbacks for debt presence and count changes, button clicks and dismissal.
 */
package app.debt

interface DebtDialogListener {
    fun onHasDebtChanged(hasDebt: Boolean)
    fun onDebtCountChanged(debtCount: Int)
    fun onButtonClick(buttonCode: String?)
    fun onDismiss()
}
