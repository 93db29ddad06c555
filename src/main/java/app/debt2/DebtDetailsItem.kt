/*
 * Holds one debt record: id, creation date text, Address2 list and amount string.
 */
package app.debt2

import address2.Address2

data class DebtDetailsItem(val id: Long, val creationDate: String, val addresses: List<Address2>, val debtAmount: String)
