/*
 * Groups an image URL, title texts, a link, a description and DebtInfoButton entries.
 */
package app.debt2

data class DebtInfo(val imageUrl: String, val title: String, val subTitle: String, val subTitleLink: String, val description: String, val buttons: List<DebtInfoButton>)
