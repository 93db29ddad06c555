package app.debt2

import address.Address

/**
 * Dates and amounts are kept as unparsed strings; no format is enforced here.
 */
data class DebtDetailsItem(val id: Long, val creationDate: String, val addresses: List<Address>, val debtAmount: String)
